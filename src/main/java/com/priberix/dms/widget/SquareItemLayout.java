/*
 * RelativeLayout that measures itself square, using its width as its height.
 */
package com.priberix.dms.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    /**
     * 引入属性集，将style属性样式和值传递给base
     * @param context 活动场景
     */

    public SquareItemLayout(Context context) {
        super(context);
    }


    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public SquareItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 在线性布局（结合 android:layout_weight） 中用到：
     * 设置控件高度等于控件宽度
     */

    @Override
    protected void onMeasure(int widthSecs, int heightSecs) {
        // 取默认宽度
        int width = getDefaultSize(0, widthSecs);
        // 取默认高度
        int height = getDefaultSize(0, heightSecs);

         // getDefaultSize gives the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED; that
         // width then becomes an EXACTLY spec for both axes, so a 360 px wide slot yields 360 by
         // 360 and children are measured against it.
         setMeasuredDimension(width, height);

        //以测得的宽度作为宽高的测量规格
        heightSecs = widthSecs = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(),
                //指定模式
                View.MeasureSpec.EXACTLY);

        //再次调用父类的onMeasure，宽高均使用该宽度
        super.onMeasure(widthSecs, widthSecs);

    }
}
