/*
 * Arranges children left to right and wraps them onto new rows in place of LinearLayout's own
 * layout. onMeasure computes each child's rectangle and stores it in childBounds keyed by the
 * child; onLayout only applies those stored rectangles, so a measure pass must come first.
 * Children are measured unconstrained and placed 8 px apart.
 */
package com.priberix.dms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Hashtable;

public class AutoNextLineLinearlayout extends LinearLayout {

    int  left,right,top, bottom;

    Hashtable childBounds =new Hashtable();

    public AutoNextLineLinearlayout(Context context) {
        super(context);
    }

    public AutoNextLineLinearlayout(Context context,int Left, int render){

        super(context);
    }
    public AutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int count = this.getChildCount();
        left = 0;
        right = 0;
        top = 5;
        bottom = 0;
        int rowAllWidth = 0;
        int rowTop = 0;
        int preChild = 0;

        for(int i=0;i<count;++i)
        {
            View child = this.getChildAt(i);
            child.measure(0, 0);
            int w = child.getMeasuredWidth();
            int h= child.getMeasuredHeight();
            rowAllWidth += w;
            ChildBounds cb = new ChildBounds();
            // getPosition returns paddingLeft plus the width of each earlier child in the row plus
            // 8 per gap; i - preChild is the child's index within its row.
            left = getPosition(i-preChild, i);
            right = left + child.getMeasuredWidth();
            // 超出宽度则换到下一行
            if(rowAllWidth >= sizeWidth){
                // The wrap test sums only child widths, not gaps or padding. Example: width 300
                // and widths 120, 120, 100 give sums 120, 240, 340, so the third child starts a
                // row at left 0 and the sum restarts at 100.
                left=0;
                right = left + child.getMeasuredWidth();
                // The new row top is the previous row top plus the wrapping child's own height
                // plus 5, so spacing varies when heights differ.
                top = rowTop + h + 5;
                preChild = i;
                rowAllWidth = w;
            }

            bottom = top + child.getMeasuredHeight();
            rowTop = top;
            cb.left = left;
            cb.top = rowTop + 3;
            cb.right = right;
            cb.bottom = bottom;
            childBounds.put(child, cb);
        }

        // Height is the bottom of the last child, 0 with no children; width is the spec size in
        // every mode.
        setMeasuredDimension(sizeWidth, bottom);
    }
    private class ChildBounds
    {
        int left;
        int top;
        int right;
        int bottom;
    }
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(0, 0);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {


        int count = this.getChildCount();

        for(int i=0;i<count;++i)
        {
            View child = getChildAt(i);
            ChildBounds cb = (ChildBounds)childBounds.get(child);
            // Children with no stored bounds are left where they are.
            if(cb!=null) child.layout(cb.left, cb.top, cb.right, cb.bottom);

        }
    }

    public int getPosition(int  i,int count){

        int pl=getPaddingLeft();

        if(i>0){

            return   getPosition(i-1,count-1)+getChildAt(count-1).getMeasuredWidth()+8;

        }else{
            return pl;

        }
    }
}
