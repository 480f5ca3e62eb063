// Stand-in for the FloatWindow fork's foreground-status listener (obfuscated com.yhao.floatwindow.h
// in the app; not served): tells the window whether the app is in the foreground.
package com.yhao.floatwindow;

public interface ForegroundStatusListener {
    boolean getForeGroundStatus();
}
