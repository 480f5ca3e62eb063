/*
 * Paged request scoped to one road area id; page number and size may be null.
 */
package com.priberix.dms.model

import com.priberix.dms.d.network.request.BaseRequestData

class getGrabOrderList(
    val roadAreaId: Long?, //路区id
    //-----分页相关字段----
    val pageNum: Int?,
    val pageSize: Int?
) : BaseRequestData()
