/*
 * Places children in rows from left to right, starting a new row when the next child plus its
 * margins would pass the width inside the padding. onMeasure uses that rule to find the widest row
 * and the sum of row heights; onLayout repeats it with the assigned width, stores each row's views
 * and height in rows and rowHeights, then stacks the rows downward. The layout-params overrides
 * make every child carry MarginLayoutParams, so the casts in both passes hold.
 */
package com.priberix.dms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局
 */
public class FlowLayout extends ViewGroup {

    /**
     * Rebuilt on each onLayout; rows.get(i) pairs with rowHeights.get(i).
     */
    private List<List<View>> rows = new ArrayList<>();

    private List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int selfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int childCount = getChildCount();
        //当前行的宽度
        int lineWidth = 0;
        int lineHeight = 0;
        //FlowLayout的宽度和高度
        int width = 0;
        int height = 0;
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            //对每一个childView做测量，获得到宽度和高度
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);

            // measureChild subtracts only this layout's padding, so child margins are added here.
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            int childMeasuredWidth = childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            int childMeasuredHeight = childView.getMeasuredHeight() + params.topMargin + params.bottomMargin;
            // Example: inner width 300 and child widths with margins 100, 150, 80 give line widths
            // 100 then 250; 330 exceeds 300, so the third child starts a row, width becomes 250
            // and the first row's height is added.
            if (lineWidth + childMeasuredWidth > selfWidth - getPaddingLeft() - getPaddingRight()) {
                //换行了
                width = Math.max(width, lineWidth);
                height += lineHeight;

                //开始新的一行
                lineWidth = childMeasuredWidth;
                lineHeight = childMeasuredHeight;

            } else {
                //不需要换行，同一行
                lineWidth += childMeasuredWidth;
                lineHeight = Math.max(lineHeight, childMeasuredHeight);
            }

            // The last row is never closed by a wrap, so it is added here; with no children the
            // size is only the padding unless the mode is EXACTLY.
            if (i == childCount - 1) {
                width = Math.max(lineWidth, width);
                height += lineHeight;
            }
        }
        //确定宽高
        width = widthMode == MeasureSpec.EXACTLY ? selfWidth : width + getPaddingLeft() + getPaddingRight();
        // AT_MOST is handled like UNSPECIFIED: content plus padding is reported without clamping
        // to the spec size.
        height = heightMode == MeasureSpec.EXACTLY ? selfHeight : height + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //清空一下集合
        rows.clear();
        rowHeights.clear();

        //ViewGroup的宽度
        int selfWidth = getWidth();
        //当前行的view集合
        List<View> mViews = new ArrayList<>();
        //当前行的宽和高
        int lineWidth = 0;
        int lineHeight = 0;

        int childCount = getChildCount();
        // Same break rule as onMeasure, but checked against getWidth(), the width actually
        // assigned.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();
            //即将换行了
            if (lineWidth + childWidth + params.leftMargin + params.rightMargin > selfWidth - getPaddingLeft() - getPaddingRight()) {
                //保存上一个行的
                rowHeights.add(lineHeight);
                rows.add(mViews);
                //新开一行
                lineHeight = childHeight + params.topMargin + params.bottomMargin;
                mViews = new ArrayList<>();
                lineWidth = 0;
            }
            lineWidth = lineWidth + childWidth + params.leftMargin + params.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + params.topMargin + params.bottomMargin);
            mViews.add(childView);
        }
        //处理最后一行
        rowHeights.add(lineHeight);
        rows.add(mViews);

        int left = getPaddingLeft();
        int top = getPaddingTop();
        //最终有几行
        int size = rows.size();
        for (int i = 0; i < size; i++) {
            List<View> lineViews = rows.get(i);
            //当前行的高
            int lineHeight1 = rowHeights.get(i);
            for (int j = 0; j < lineViews.size(); j++) {
                View childView = lineViews.get(j);
                // GONE children still count toward line breaks above but are skipped here without
                // advancing left, so the next child in the row takes their place.
                if (childView.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams params = (MarginLayoutParams) childView.getLayoutParams();
                //计算childView的left,top,right,bottom
                int lc = left + params.leftMargin;
                // Each child sits at the row top plus its own top margin; shorter children are not
                // centered in the row.
                int tc = top + params.topMargin;
                int rc = lc + childView.getMeasuredWidth();
                int bc = tc + childView.getMeasuredHeight();
                childView.layout(lc, tc, rc, bc);
                left += childView.getMeasuredWidth() + params.leftMargin + params.rightMargin;
            }
            left = getPaddingLeft();
            top += lineHeight1;
        }
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Children whose params fail this check are converted through
        // generateLayoutParams(LayoutParams) when added, so the MarginLayoutParams casts hold.
        return p instanceof MarginLayoutParams;
    }
}
