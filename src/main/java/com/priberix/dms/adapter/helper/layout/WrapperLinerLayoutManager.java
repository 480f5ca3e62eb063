/*
 * A LinearLayoutManager that can report no scrolling in either direction, drops index errors
 * raised while laying out children, and smooth-scrolls with its own scroller at a fixed speed that
 * lines the target up at the start.
 */
package com.priberix.dms.adapter.helper.layout;

import android.content.Context;
import android.graphics.PointF;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;

public class WrapperLinerLayoutManager extends LinearLayoutManager {

    /**
     * 滚动是否可用
     */
    private boolean scrollEnabled = true;

    /**
     * 设置滚动是否可用
     *
     * @param scrollEnabled 是否可用
     */
    public void setScrollEnabled(boolean scrollEnabled) {
        // When false, both canScroll methods return false whatever the orientation. The default is
        // true.
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    public WrapperLinerLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException thrown by the base layout pass is caught and discarded, so
        // that pass ends without throwing.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {

        }
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Replaces the base smooth scroll so that the speed and snap rules below apply.
        TargetPositionScroller scroller = new TargetPositionScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    private class TargetPositionScroller extends LinearSmoothScroller {
        public TargetPositionScroller(Context context) {
            super(context);
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return WrapperLinerLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // Milliseconds per pixel: at 440 dpi this gives 0.25 ms, so a 1000 px scroll takes
            // about 250 ms.
            return 110F / displayMetrics.densityDpi;
        }

        @Override
        protected int getVerticalSnapPreference() {
            // When scrolling vertically, the target's top edge is aligned with the list's top.
            return SNAP_TO_START;
        }
    }

}
