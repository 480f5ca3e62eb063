/*
 * Carries a nullable user phone and inherits JSON serialization from ApiParamKt.
 */
package com.priberix.dms.model

class CodeVerityParamKt(val userPhone: String?) : ApiParamKt()
