/*
 * GridLayoutManager that measures to its full content size by binding and measuring items before
 * layout. onMeasure asks measureItem for each position; measureItem gets the view from the
 * recycler, measures it, writes width and height including margins into the shared itemSize array,
 * then recycles the view.
 */
package com.priberix.dms.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class FullyGridLayoutManager extends GridLayoutManager {

    private int[] itemSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int itemCount = getItemCount();
        // In vertical orientation spans are columns, so a new row begins every spanCount items; in
        // horizontal orientation a new column does.
        int spanCount = getSpanCount();//行数

        int width = 0;
        int height = 0;

        for (int i = 0; i < itemCount; i++) {
            measureItem(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), itemSize);

            if (getOrientation() == HORIZONTAL) {
                if (i % spanCount == 0) width += itemSize[0];
                if (i == 0) height = itemSize[1];
            } else {
                // Only the first item of each row or column adds to the total, and the cross size
                // is item 0's. Example: vertical, spanCount 3, seven items 200 px tall: positions
                // 0, 3, 6 give height 600, and width is one cell.
                if (i % spanCount == 0) height += itemSize[1];
                if (i == 0) width = itemSize[0];
            }
        }

        width = widthMode == View.MeasureSpec.EXACTLY ? widthSize : width;
        // Modes other than EXACTLY, AT_MOST included, report the summed size unclamped; with no
        // items the result is 0 by 0.
        height = heightMode == View.MeasureSpec.EXACTLY ? heightSize : height;
        setMeasuredDimension(width, height);

    }

    private void measureItem(RecyclerView.Recycler recycler, int i, int widthSpec, int heightSpec, int[] result) {
        if (i < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(i);
                if (view != null) {
                    final RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                            getPaddingLeft() + getPaddingRight(),
                            p.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                            getPaddingTop() + getPaddingBottom(),
                            p.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    result[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                    result[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
                    // The view is returned to the recycler pool so the real layout can reuse it.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                // Errors are swallowed; itemSize then keeps the previous item's values, which
                // onMeasure still adds.
                e.printStackTrace();
            }
        }
    }

}
