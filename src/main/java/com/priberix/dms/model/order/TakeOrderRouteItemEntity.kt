/*
 * Route list entry that keeps a selection flag and its own paging cursor, with pageIndex starting
 * at 1 and pageSize at 50; setStartPage resets the cursor so isStartPage reports true.
 */
package com.priberix.dms.model.order

class TakeOrderRouteItemEntity(routeName: String?, isSelected: Boolean?) {
    var id: Long? = null
    var name: String? = null
    var isSelect: Boolean? = false
    var pageIndex = 1
    var pageSize = 50
    var erpStoreId: Long = 0

    init {
        name = routeName
        this.isSelect = isSelected
    }

    val isStartPage: Boolean
        get() = pageIndex == 1

    fun setStartPage() {
        pageIndex = 1
    }
}
