/*
 * Keeps a swipe-to-refresh container from taking over gestures that start out sideways.
 * dispatchTouchEvent sees each event first, records where the finger went down, and marks the
 * gesture horizontal once it moves sideways farther than it moves vertically and past the touch
 * slop. onInterceptTouchEvent then declines to intercept move events for the rest of that gesture,
 * so a horizontally scrolling child keeps it. The flag is cleared on finger-up.
 */
package com.priberix.dms.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.priberix.dms.log.Logger;

/**
 * 自定义一下SwipeRefreshLayout，
 * 在水平方向上滑动（ScrollView， ViewPager）和竖直方向滑动ListView（RecyclerView）之间防止不经意滚动而刷新.
 */
@SuppressLint("ClickableViewAccessibility")
public class MyRefreshLayout extends SwipeRefreshLayout {

    private static final String TAG = "MyRefreshLayout";

    private float downX;
    private float downY;
    /**
     * System touch slop in pixels, scaled for the screen density; sideways movement must exceed it
     * to count as horizontal.
     */
    private int mindis;
    private boolean horizontalSwipe = false;

    public MyRefreshLayout(Context context) {
        super(context);
        initTouchSlop(context);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    private void initTouchSlop(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mindis = configuration.getScaledTouchSlop();
        Logger.i(TAG, "mMindis: " + mindis);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float absScrollX = Math.abs(downX - event.getX());
                float absScrollY = Math.abs(downY - event.getY());

                // With a slop of 8 and a down point at (100,100), a move to (112,105) gives X 12
                // and Y 5; 5 < 12 and 12 > 8, so the gesture is marked horizontal. Once set, the
                // flag stays set until the finger lifts, even if the motion later turns vertical.
                if (absScrollY < absScrollX && absScrollX > mindis) {
                    horizontalSwipe = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                horizontalSwipe = false;
                break;
        }
        // Every event still reaches the superclass; this override only records state that
        // onInterceptTouchEvent reads afterwards.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_MOVE) {
            return super.onInterceptTouchEvent(ev);
        }

        // Returning false leaves the move with the child, so a horizontal scroll cannot trigger a
        // refresh pull.
        if (horizontalSwipe) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
