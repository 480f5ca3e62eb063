package com.priberix.dms.adapter.helper.recycler;

import java.util.List;

/**
 * Renders the rows of one item class in a DelegateRecyclerAdapter: getItemType gives the row's
 * layout id, handlerWayForItem fills it.
 */
public interface ItemDelegate<T> {
    int getItemType(List<?> list, int position);

    void handlerWayForItem(T data, BaseRecyclerAdapter.BaseViewHolder holder, int position);
}
