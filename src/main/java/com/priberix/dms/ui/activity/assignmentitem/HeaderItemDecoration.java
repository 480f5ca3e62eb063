/*
 * RecyclerView decoration that insets header rows horizontally and paints a colored rectangle
 * behind each of them. A row counts as a header when the layout manager reports its view type
 * equal to the layout resource id passed to the constructor, so the adapter must use that id as
 * the header view type. onDraw paints beneath the item views and adds each child's translation, so
 * the background follows item animations.
 */
package com.priberix.dms.ui.activity.assignmentitem;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {
    private int offset;
    private final Paint paint;
    private int headerViewType;

    public HeaderItemDecoration(@ColorInt int color, int offset, @LayoutRes int header) {
        this.offset = offset;
        this.headerViewType = header;

        paint = new Paint();
        paint.setColor(color);
    }

    public boolean isHeader(View view, RecyclerView parent) {
        return parent.getLayoutManager().getItemViewType(view) == headerViewType;
    }

    @Override
    public void getItemOffsets(Rect outRect, View child, RecyclerView parent, RecyclerView.State state) {
        if (!isHeader(child, parent)) {
            return;
        }

        // Only left and right are set; for example, an offset of 16 gives 16px on each side.
        // Non-header rows keep zero offsets.
        outRect.left = offset;
        outRect.right = offset;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isHeader(child, parent)) {
                continue;
            }

            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            // Translation is added to the decorated edges so the rectangle tracks a child that is
            // moving.
            float top = lm.getDecoratedTop(child) + child.getTranslationY();
            float bottom = lm.getDecoratedBottom(child) + child.getTranslationY();

            // 最后一个子项的背景一直画到列表底部
            if (i == (parent.getChildCount() - 1)) {
                // Math.max keeps the child's own bottom when it already reaches past the list's
                // height.
                bottom = Math.max(parent.getHeight(), bottom);
            }

            canvas.drawRect(lm.getDecoratedLeft(child) + child.getTranslationX(),
                    top,
                    lm.getDecoratedRight(child) + child.getTranslationX(),
                    bottom,
                    paint);
        }
    }
}
