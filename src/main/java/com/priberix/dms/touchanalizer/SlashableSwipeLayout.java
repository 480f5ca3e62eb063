/*
 * SwipeRefreshLayout that intercepts touch dispatch to feed a TouchAnalyzer listening for SLASH
 * gestures, and relays slashes to an optional SlashListener. A blocking rectangle, checked only
 * when the mode has bit 0x10, can mute slash delivery, and that state persists across later
 * callbacks.
 */
package com.priberix.dms.touchanalizer;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class SlashableSwipeLayout extends SwipeRefreshLayout implements TouchInvokeListener {
    protected TouchAnalyzer touchAnalyzer;
    private SlashListener slashListener;

    private boolean catchMotionTarget;
    private Rect blockArea;
    private boolean touchBlocked;

    public SlashableSwipeLayout(Context context) {
        super(context);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        blockArea = null;
        touchBlocked = false;
        initTouchAnalyzer(context);
    }

    public SlashableSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        blockArea = null;
        touchBlocked = false;
        initTouchAnalyzer(context);
    }

    protected void initTouchAnalyzer(Context context){
        touchAnalyzer.setListener(
                TouchAnalyzer.GestureType.SLASH,
                this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Events the analyzer takes are withheld from the swipe layout and its children; the
        // returned value is then catchMotionTarget.
        if(touchAnalyzer.inputTouchEvent(ev)){
        } else if (super.dispatchTouchEvent(ev)){
            return true;
        }
        return catchMotionTarget;
    }

    @Override
    public boolean onInvoke(TouchAnalyzer.GestureType gestureType, float xPos, float yPos, int mode) {
        if (gestureType == TouchAnalyzer.GestureType.SLASH) {
            // The inside test uses strict comparisons against blockArea; a null area always leaves
            // slashes unblocked at this point.
            if ((mode & 0x10) == 0x10) {
                if (blockArea != null && xPos > blockArea.left && xPos < blockArea.right &&
                        yPos > blockArea.top && yPos < blockArea.bottom) {
                    touchBlocked = true;
                } else {
                    touchBlocked = false;
                }
            }
            // While blocked, every slash callback returns false regardless of its mode bits.
            if (!touchBlocked) {
                if ((mode & 0x20) == 0x20
                        || (mode & 0x40) == 0x40) {
                    if (slashListener != null) {
                        // Only callbacks whose mode has bit 0x20 or 0x40 are forwarded, with the
                        // mode reduced to its low four bits, such as 0x2f to 15.
                        return slashListener.onSlash(xPos, yPos, mode & 0x0f);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Takes effect at the next callback carrying bit 0x10, not immediately.
     */
    public void setBlockArea(Rect blockArea) {
        this.blockArea = blockArea;
    }

    public void setCatchMotionTarget(boolean catchMotionTarget) {
        this.catchMotionTarget = catchMotionTarget;
    }

    public void setOnSlashListener(SlashListener slashListener) {
        this.slashListener = slashListener;
    }
}
