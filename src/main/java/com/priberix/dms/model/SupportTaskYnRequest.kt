/*
 * Request body whose userType is 2 unless the caller passes another value.
 */
package com.priberix.dms.model

import com.priberix.dms.d.network.request.BaseRequestData

class SupportTaskYnRequest(
    val userType: Int = 2
) : BaseRequestData()
