package com.priberix.dms.adapter.helper.recycler;

import java.util.HashMap;
import java.util.Map;

/**
 * A list adapter that hands each item to the ItemDelegate registered for the item's class (or the
 * nearest superclass that has one). An item with no delegate is an error.
 */
public class DelegateRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    private final Map<Class<?>, ItemDelegate<?>> delegates = new HashMap<>();

    public void addItemDelegate(Map<? extends Class<?>, ? extends ItemDelegate<?>> map) {
        delegates.putAll(map);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private ItemDelegate<Object> delegateFor(Object item) {
        for (Class<?> c = item.getClass(); c != null; c = c.getSuperclass()) {
            ItemDelegate<?> d = delegates.get(c);
            if (d != null) {
                return (ItemDelegate<Object>) d;
            }
        }
        throw new IllegalStateException("No ItemDelegate for " + item.getClass().getName());
    }

    @Override
    public int getItemViewType(int position) {
        return delegateFor(data.get(position)).getItemType(data, position);
    }

    @Override
    protected void onBind(BaseViewHolder holder, T item, int position) {
        delegateFor(item).handlerWayForItem(item, holder, position);
    }
}
