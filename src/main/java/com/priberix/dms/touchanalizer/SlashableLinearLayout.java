/*
 * LinearLayout that runs each touch event through a private TouchAnalyzer registered for SLASH
 * gestures, and relays detected slashes to a SlashListener set by the caller. setCatchMotionTarget
 * decides whether the layout claims events that neither the analyzer nor its children handled.
 */
package com.priberix.dms.touchanalizer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SlashableLinearLayout extends LinearLayout implements TouchInvokeListener {
    private TouchAnalyzer touchAnalyzer;
    private SlashListener slashListener;

    private boolean catchMotionTarget;

    public SlashableLinearLayout(Context context) {
        super(context);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        initTouchAnalyzer(context);
    }

    public SlashableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        // The analyzer is asked first; children see an event only when it declines, and a true
        // child result is returned directly.
        if(touchAnalyzer.inputTouchEvent(ev)){
        } else if (super.dispatchTouchEvent(ev)){
            return true;
        }
        // Reached when the analyzer consumed the event or no child wanted it.
        return catchMotionTarget;
    }

    @Override
    public boolean onInvoke(TouchAnalyzer.GestureType gestureType, float xPos, float yPos, int mode) {
        if (gestureType == TouchAnalyzer.GestureType.SLASH) {
            // Bits 0x20 and 0x40 gate delivery; masking with 0x0f drops the gate bits, so 0x41
            // becomes 1.
            if ((mode & 0x20) == 0x20
                    || (mode & 0x40) == 0x40) {
                if (slashListener != null) {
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
