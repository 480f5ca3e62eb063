/*
 * RelativeLayout that feeds touch events to a TouchAnalyzer for SLASH gestures and forwards
 * slashes to a SlashListener, but can suppress them by region. A mode carrying bit 0x10 records
 * whether its point lies inside blockArea, and that blocked state holds for every later slash
 * callback until the next 0x10 mode. Subclasses can reach the analyzer and override its setup.
 */
package com.priberix.dms.touchanalizer;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class SlashableRelativeLayout extends RelativeLayout implements TouchInvokeListener {
    protected TouchAnalyzer touchAnalyzer;
    private SlashListener slashListener;

    private boolean catchMotionTarget;
    private Rect blockArea;
    private boolean touchBlocked;

    public SlashableRelativeLayout(Context context) {
        super(context);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        blockArea = null;
        touchBlocked = false;
        initTouchAnalyzer(context);
    }

    public SlashableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchAnalyzer = new TouchAnalyzer();
        catchMotionTarget = false;
        blockArea = null;
        touchBlocked = false;
        initTouchAnalyzer(context);
    }

    public SlashableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        // A consumed event skips the children and yields catchMotionTarget, the same value
        // returned when no child accepts it.
        if(touchAnalyzer.inputTouchEvent(ev)){
        } else if (super.dispatchTouchEvent(ev)){
            return true;
        }
        return catchMotionTarget;
    }

    @Override
    public boolean onInvoke(TouchAnalyzer.GestureType gestureType, float xPos, float yPos, int mode) {
        if (gestureType == TouchAnalyzer.GestureType.SLASH) {
            // Bounds are strict, so a point on the edge of blockArea counts as outside. With
            // blockArea (0,0,100,100), a 0x10 mode at (50,50) blocks slashes, even those later
            // ending at (300,300), until a 0x10 mode lands outside.
            if ((mode & 0x10) == 0x10) {
                if (blockArea != null && xPos > blockArea.left && xPos < blockArea.right &&
                        yPos > blockArea.top && yPos < blockArea.bottom) {
                    touchBlocked = true;
                } else {
                    touchBlocked = false;
                }
            }
            if (!touchBlocked) {
                // Unblocked callbacks still need bit 0x20 or 0x40; the listener receives only mode
                // & 0x0f.
                if ((mode & 0x20) == 0x20
                        || (mode & 0x40) == 0x40) {
                    if (slashListener != null) {
                        return slashListener.onSlash(xPos, yPos, mode & 0x0f);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Setting null does not clear an existing block; touchBlocked only changes at the next
     * callback whose mode has bit 0x10.
     */
    public void setBlockArea(Rect blockArea) {
        this.blockArea = blockArea;
    }

    /**
     * When true, the layout claims events that no child accepted, keeping the gesture stream
     * coming here.
     */
    public void setCatchMotionTarget(boolean catchMotionTarget) {
        this.catchMotionTarget = catchMotionTarget;
    }

    public void setOnSlashListener(SlashListener slashListener) {
        this.slashListener = slashListener;
    }
}
