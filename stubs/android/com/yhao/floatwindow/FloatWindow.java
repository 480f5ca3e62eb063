// Stand-in for the FloatWindow fork's com.yhao.floatwindow.FloatWindow (not served). with(ctx)
// returns the builder B; build() registers an overlay window under its tag and get(tag) returns it.
// The window really is added with WindowManager.addView (TYPE_APPLICATION_OVERLAY) when shown.
// No dragging: the move type and move style are kept but not used.
package com.yhao.floatwindow;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatWindow {
    static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, FloatWindowImpl> WINDOWS = new HashMap<>();

    private FloatWindow() {
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        synchronized (WINDOWS) {
            return WINDOWS.get(tag);
        }
    }

    public static void destroy(String tag) {
        FloatWindowImpl window;
        synchronized (WINDOWS) {
            window = WINDOWS.remove(tag);
        }
        if (window != null) {
            window.dismiss();
        }
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static class B {
        final Context context;
        View view;
        String tag = DEFAULT_TAG;
        int xType = -1;
        float xRatio;
        int yType = -1;
        float yRatio;
        int moveType = 1;
        int slideLeftMargin;
        int slideRightMargin;
        long duration = 300;
        TimeInterpolator interpolator;
        boolean filterShow = true;
        final List<Class<?>> filterActivities = new ArrayList<>();
        boolean desktopShow;
        ForegroundStatusListener foregroundListener;

        B(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public B setupListener(ForegroundStatusListener listener) {
            foregroundListener = listener;
            return this;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /** x = ratio * screen width (screenType 0) or height (1). */
        public B setX(int screenType, float ratio) {
            xType = screenType;
            xRatio = ratio;
            return this;
        }

        /** y = ratio * screen width (screenType 0) or height (1). */
        public B setY(int screenType, float ratio) {
            yType = screenType;
            yRatio = ratio;
            return this;
        }

        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            this.moveType = moveType;
            this.slideLeftMargin = slideLeftMargin;
            this.slideRightMargin = slideRightMargin;
            return this;
        }

        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        /**
         * show = true: the window appears only on the listed activities; false: it is hidden on
         * them. The collection holds Activity classes.
         */
        public B setFilter(boolean show, Collection<?> activities) {
            filterShow = show;
            filterActivities.clear();
            if (activities != null) {
                for (Object o : activities) {
                    if (o instanceof Class) {
                        filterActivities.add((Class<?>) o);
                    }
                }
            }
            return this;
        }

        /** Whether the window stays visible while the app is in the background. */
        public B setDesktopShow(boolean show) {
            desktopShow = show;
            return this;
        }

        public void build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            synchronized (WINDOWS) {
                if (WINDOWS.containsKey(tag)) {
                    throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
                }
                WINDOWS.put(tag, new FloatWindowImpl(this));
            }
        }
    }
}
