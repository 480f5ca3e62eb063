/*
 * FrameLayout that passes each dispatched touch event to its own TouchAnalyzer before the usual
 * dispatch to children, with itself registered as the SLASH listener. When the analyzer reports a
 * slash, onInvoke forwards the position and the mode's low four bits to an optional SlashListener.
 */
package com.priberix.dms.touchanalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SlashableFrameLayout extends FrameLayout implements TouchInvokeListener {
    private TouchAnalyzer touchAnalyzer;
    private SlashListener slashListener;

    private boolean catchMotionTarget;

    public SlashableFrameLayout(Context context) {
        super(context);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        initTouchAnalyzer(context);
    }

    public SlashableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        initTouchAnalyzer(context);
    }

    public SlashableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        initTouchAnalyzer(context);
    }

    private void initTouchAnalyzer(Context context){
        touchAnalyzer.setListener(
                TouchAnalyzer.GestureType.SLASH,
                this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An event the analyzer consumes never reaches the children; otherwise, if no child takes
        // it, the result falls back to catchMotionTarget, so setting that true keeps the rest of
        // the gesture coming here.
        if(touchAnalyzer.inputTouchEvent(ev)){
        } else if (super.dispatchTouchEvent(ev)){
            return true;
        }
        return catchMotionTarget;
    }

    @Override
    public boolean onInvoke(TouchAnalyzer.GestureType gestureType, float xPos, float yPos, int mode) {
        if (gestureType == TouchAnalyzer.GestureType.SLASH) {
            // Only modes with bit 0x20 or 0x40 set reach the listener, which gets the low nibble:
            // a mode of 0x23 arrives as 3.
            if ((mode & 0x20) == 0x20
                    || (mode & 0x40) == 0x40) {
                if (slashListener != null) {
                    // The listener's answer becomes the analyzer callback's result; with no
                    // listener, the result is false.
                    return slashListener.onSlash(xPos, yPos, mode & 0x0f);
                }
            }
        }
        return false;
    }

    public void setCatchMotionTarget(boolean catchMotionTarget) {
        this.catchMotionTarget = catchMotionTarget;
    }

    public void setOnSlashListener(SlashListener slashListener) {
        this.slashListener = slashListener;
    }
}
