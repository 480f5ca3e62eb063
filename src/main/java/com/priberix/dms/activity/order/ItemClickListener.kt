/*
 * Implements the list adapter's click callbacks for take-order items. Both handlers have empty
 * bodies, so clicking or long-clicking a row triggers no action from this listener.
 */
package com.priberix.dms.activity.order

import android.view.View
import com.priberix.dms.adapter.helper.recycler.BaseRecyclerAdapter
import com.priberix.dms.model.order.TakeOrderItemEntity

class ItemClickListener : BaseRecyclerAdapter.ItemClickListener<TakeOrderItemEntity> {
    override fun onClick(
        view: View?,
        viewHolder: BaseRecyclerAdapter.BaseViewHolder?,
        entity: TakeOrderItemEntity?,
        position: Int
    ) {

    }

    override fun onLongClick(
        view: View?,
        viewHolder: BaseRecyclerAdapter.BaseViewHolder?,
        entity: TakeOrderItemEntity?,
        position: Int
    ) {

    }

}
