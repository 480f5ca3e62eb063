/*
 * Hides the soft keyboard when a touch lands outside the focused EditText. dispatchTouchEvent
 * reacts only to ACTION_DOWN and calls hideKeyboardOnTouch, which tests the touch point against
 * the focused view's bounds and passes the window token to hideSoftInput. The event is always
 * dispatched normally afterwards, so the touched view still receives it.
 */
package com.priberix.dms.ui.base;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * desc ： 触屏空白隐藏键盘
 */

public abstract class AutoHideKeyBoardBaseActivity extends BaseContainerActivity {

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hideKeyboardOnTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    protected void hideKeyboard() {
        View v = getCurrentFocus();
        if (v != null) {
            hideSoftInput(v.getWindowToken());
        }
    }

    protected void hideKeyboardOnTouch(MotionEvent event) {
        View view = getCurrentFocus();
        if (isTouchOutsideEditText(view, event)) {
            hideSoftInput(view.getWindowToken());
        }
    }

    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(
                    INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with the forced flag.
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Returns false when nothing has focus or the focus is not an EditText, so the keyboard is
     * left as it is.
     */
    private boolean isTouchOutsideEditText(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // Bounds are exclusive, so a touch exactly on an edge counts as outside. For a view at
            // left 10 with width 100, right is 110, and x = 110 hides the keyboard.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略

        return false;
    }
}
