/*
 * Common base for header items. It builds a HeaderViewHolder for each view and reports
 * DMSApp.localeEnabled through isHk.
 */
package com.priberix.dms.ui.activity.header.base

import android.view.View
import com.xwray.groupie.Item
import com.priberix.dms.DMSApp

abstract class HeaderItemBase : Item<HeaderViewHolder> {

    constructor() : super()

    constructor(id: Long) : super(id)

    fun isHk(): Boolean {
        return DMSApp.localeEnabled
    }


    override fun createViewHolder(itemView: View): HeaderViewHolder {
        return HeaderViewHolder(itemView)
    }
}
