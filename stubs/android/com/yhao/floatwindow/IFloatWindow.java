// Stand-in for the FloatWindow fork's com.yhao.floatwindow.IFloatWindow (not served; obfuscated
// com.yhao.floatwindow.f in the app): controls one floating window.
package com.yhao.floatwindow;

import android.view.View;

public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();

    /** The app's wish to show (true) or hide (false) the window; shown only while allowed. */
    void setUpIfShow(boolean show);

    View getView();
}
