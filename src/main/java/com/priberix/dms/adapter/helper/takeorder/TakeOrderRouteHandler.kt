/*
 * Binds a route row, showing its name in green when it is selected and in black otherwise.
 */
package com.priberix.dms.adapter.helper.takeorder

import com.priberix.dms.R
import com.priberix.dms.adapter.helper.recycler.BaseRecyclerAdapter.BaseViewHolder
import com.priberix.dms.adapter.helper.recycler.ItemDelegate
import com.priberix.dms.model.order.TakeOrderRouteItemEntity

class TakeOrderRouteHandler : ItemDelegate<TakeOrderRouteItemEntity> {


    /**
     * Every row uses the same layout id as its type.
     */
    override fun getItemType(list: MutableList<*>, position: Int): Int {
        return R.layout.item_select_take_order
    }

    override fun handlerWayForItem(data: TakeOrderRouteItemEntity, holder: BaseViewHolder, position: Int) {
        val context = holder.getItemView().context
        holder.setText(R.id.tv_route, data.name)
        // isSelect must be non-null; a null throws here during binding.
        if (data.isSelect!!){
            holder.setTextColor(R.id.tv_route, context.resources.getColor(R.color.green))
        }else{
            holder.setTextColor(R.id.tv_route, context.resources.getColor(R.color.black))
        }

    }




}
