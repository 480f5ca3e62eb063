// Stand-in for ViewPagerIndicator's com.shizhefei.view.indicator.slidebar.ScrollBar (not served):
// the marker drawn under the selected tab.
package com.shizhefei.view.indicator.slidebar;

public interface ScrollBar {
    int getColor();

    /** Bar height in pixels for a tab of the given height. */
    int getHeight(int tabHeight);
}
