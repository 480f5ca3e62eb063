// Stand-in for the FloatWindow fork's window implementation (not served). The window is on screen
// while the app wants it (setUpIfShow/show), the app is in the foreground (or desktopShow), and the
// resumed activity passes the filter. Adding needs the overlay permission on a device; if the
// system refuses, the window just stays off screen.
package com.yhao.floatwindow;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

class FloatWindowImpl implements IFloatWindow, Application.ActivityLifecycleCallbacks {
    private final FloatWindow.B b;
    private final WindowManager windowManager;
    private boolean wanted;
    private boolean filterAllows = true;
    private boolean added;

    FloatWindowImpl(FloatWindow.B b) {
        this.b = b;
        this.windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
        if (b.context instanceof Application) {
            ((Application) b.context).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void show() {
        wanted = true;
        update();
    }

    @Override
    public void hide() {
        wanted = false;
        update();
    }

    @Override
    public void setUpIfShow(boolean show) {
        wanted = show;
        update();
    }

    @Override
    public boolean isShowing() {
        return added && b.view.getVisibility() == View.VISIBLE;
    }

    @Override
    public View getView() {
        return b.view;
    }

    void dismiss() {
        wanted = false;
        update();
        if (b.context instanceof Application) {
            ((Application) b.context).unregisterActivityLifecycleCallbacks(this);
        }
    }

    private boolean foreground() {
        return b.desktopShow || b.foregroundListener == null || b.foregroundListener.getForeGroundStatus();
    }

    private void update() {
        boolean visible = wanted && filterAllows && foreground();
        if (visible && !added) {
            try {
                windowManager.addView(b.view, layoutParams());
                added = true;
            } catch (RuntimeException e) {
                Log.w("FloatWindow", "overlay not allowed: " + e);
                return;
            }
        }
        if (added) {
            b.view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private WindowManager.LayoutParams layoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = Build.VERSION.SDK_INT >= 26
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.START | Gravity.TOP;
        DisplayMetrics dm = b.context.getResources().getDisplayMetrics();
        lp.x = b.xType < 0 ? 0 : (int) ((b.xType == 0 ? dm.widthPixels : dm.heightPixels) * b.xRatio);
        lp.y = b.yType < 0 ? 0 : (int) ((b.yType == 0 ? dm.widthPixels : dm.heightPixels) * b.yRatio);
        return lp;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean listed = b.filterActivities.contains(activity.getClass());
        filterAllows = b.filterActivities.isEmpty() || (b.filterShow == listed);
        update();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        update();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
