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
    private final FloatWindow.B builder;
    private final WindowManager windowManager;
    private boolean wanted;
    private boolean filterAllows = true;
    private boolean added;

    FloatWindowImpl(FloatWindow.B builder) {
        this.builder = builder;
        this.windowManager = (WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE);
        if (builder.context instanceof Application) {
            ((Application) builder.context).registerActivityLifecycleCallbacks(this);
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
        return added && builder.view.getVisibility() == View.VISIBLE;
    }

    @Override
    public View getView() {
        return builder.view;
    }

    void dismiss() {
        wanted = false;
        update();
        if (builder.context instanceof Application) {
            ((Application) builder.context).unregisterActivityLifecycleCallbacks(this);
        }
    }

    private boolean foreground() {
        return builder.desktopShow || builder.foregroundListener == null || builder.foregroundListener.getForeGroundStatus();
    }

    private void update() {
        boolean visible = wanted && filterAllows && foreground();
        if (visible && !added) {
            try {
                windowManager.addView(builder.view, layoutParams());
                added = true;
            } catch (RuntimeException e) {
                Log.w("FloatWindow", "overlay not allowed: " + e);
                return;
            }
        }
        if (added) {
            builder.view.setVisibility(visible ? View.VISIBLE : View.GONE);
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
        DisplayMetrics dm = builder.context.getResources().getDisplayMetrics();
        lp.x = builder.xType < 0 ? 0 : (int) ((builder.xType == 0 ? dm.widthPixels : dm.heightPixels) * builder.xRatio);
        lp.y = builder.yType < 0 ? 0 : (int) ((builder.yType == 0 ? dm.widthPixels : dm.heightPixels) * builder.yRatio);
        return lp;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        boolean listed = builder.filterActivities.contains(activity.getClass());
        filterAllows = builder.filterActivities.isEmpty() || (builder.filterShow == listed);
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
