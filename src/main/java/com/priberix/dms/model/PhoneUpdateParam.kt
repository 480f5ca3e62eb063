/*
 * Holds the nullable phone, SMS code and new-number flag as an ApiParamKt.
 */
package com.priberix.dms.model

class PhoneUpdateParamKt(val tel: String?,//用户电话
                         val validCode: String?,//短信验证码
                         val newTel:Boolean?//绑定新号码
) : ApiParamKt()
