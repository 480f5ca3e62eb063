// Stand-in for ViewPagerIndicator's com.shizhefei.view.indicator.slidebar.ColorBar (not served): a
// solid bar of a colour and a pixel height.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;

public class ColorBar implements ScrollBar {
    private int color;
    private int height;

    public ColorBar(Context context, int color, int height) {
        this.color = color;
        this.height = height;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getHeight(int tabHeight) {
        return height == 0 ? tabHeight : height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
