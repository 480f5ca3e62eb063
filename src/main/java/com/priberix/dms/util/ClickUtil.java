/*
 * Debounces taps in two ways: a time check shared by all callers through one static timestamp, and
 * temporarily disabling a single view.
 */
package com.priberix.dms.util;

import android.view.View;

/**
 * 防止重复点击
 */
public class ClickUtil {

    private static long lastClickTime;

    public static void avoidDuplicateSubmit(final View view) {
        // 避免重复点击
        avoidDuplicateSubmit(view, 1);
    }

    public static boolean isFastDoubleClick() {
        return isFastClick(500);
    }

    /**
     * Example with an interval of 500: taps at 1000 and 1300 ms differ by 300, so the second is
     * fast and the timestamp stays at 1000; a difference of zero or less is never fast.
     */
    public static boolean isFastClick(long interval) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        boolean fastClick = 0 < timeD && timeD < interval;
        if (!fastClick) {
            lastClickTime = time;
        }
        return fastClick;
    }

    public static void avoidDuplicateSubmit(final View view, int second) {
        if (null == view || second < 0) return;
        final boolean isEnable = view.isEnabled();
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(isEnable);
            }
        }, second * 1000);

    }
}
