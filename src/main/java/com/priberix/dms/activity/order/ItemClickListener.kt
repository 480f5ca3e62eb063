package com.priberix.dms.activity.order

import android.view.View
import com.priberix.dms.adapter.helper.base.ItemEventHelper
import com.priberix.dms.model.order.TakeOrderItemEntity

/**
 * Both handlers are empty, so clicking or long-clicking an order row does nothing.
 */
class ItemClickListener : ItemEventHelper.OnItemClickListener<TakeOrderItemEntity> {
    override fun onClick(
        view: View?,
        viewHolder: ItemEventHelper.ItemViewHolder?,
        entity: TakeOrderItemEntity?,
        position: Int
    ) {

    }

    override fun onLongClick(
        view: View?,
        viewHolder: ItemEventHelper.ItemViewHolder?,
        entity: TakeOrderItemEntity?,
        position: Int
    ) {

    }

}
