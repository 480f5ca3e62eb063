package com.priberix.dms.adapter.helper.layout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager whose layout pass drops an IndexOutOfBoundsException (the list changed under
 * it) instead of crashing.
 */
public class WrapperGridLayoutManager extends GridLayoutManager {

    public WrapperGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the next layout pass catches up with the data
        }
    }
}
