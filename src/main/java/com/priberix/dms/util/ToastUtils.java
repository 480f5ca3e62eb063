/*
 * Shows custom-styled toasts, normal or error, from any thread by posting the work to a
 * main-looper Handler held by one lazily created instance. Each public show method only posts a
 * task. The task builds a fresh Toast from an inflated layout, sets its background, icon, text and
 * duration, shows it, and prints any exception instead of throwing. Resource-id variants resolve
 * their text inside the posted task, using the application context.
 */
package com.priberix.dms.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

public class ToastUtils {

    /**
     * Type tags read by createStyledToast; any value other than ERROR_TYPE gets the normal style.
     */
    private static String NORMAL_TYPE = "normalToast";
    private static String ERROR_TYPE = "errorToast";
    /**
     * Bound to the main looper so toasts are built and shown on the UI thread whatever thread
     * calls the static methods.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once when the singleton is built, so DMSApp must already have a context before the
     * first toast call.
     */
    private Context context = DMSApp.getContext();

    public Handler getmHandler() {
        return mainHandler;
    }

    public Context getmContext() {
        return context;
    }

    private ToastUtils() {
    }

    /**
     * The holder class is loaded on the first call, so the instance is created lazily and
     * thread-safely by class initialization.
     */
    public static ToastUtils getInstance() {
        return ToastUtils.SingletonHolder.INSTANCE;
    }

    /**
     * Views are looked up by id in the inflated layout, so it must contain iv_logo and toast_text.
     * A missing view throws, and the callers catch and print that.
     */
    private Toast createStyledToast(String type, String string, int length) {

        Toast toast = createToast();
        View oldView = toast.getView();
        ImageView toast_logo = (ImageView) oldView.findViewById(R.id.iv_logo);

        if (type.equals(ERROR_TYPE)) {
            oldView.setBackground(context.getResources().getDrawable(R.drawable.toast_error_border));
            toast_logo.setImageResource(R.drawable.ic_error);
        } else {
            oldView.setBackground(context.getResources().getDrawable(R.drawable.toast_border));
            toast_logo.setImageResource(R.drawable.ic_correct);
        }

        TextView textView = (TextView) oldView.findViewById(R.id.toast_text);
        textView.setText(string);
        toast.setDuration(length);
        return toast;
    }

    public static void showToast(String text, int duration) {
        ToastUtils t = ToastUtils.getInstance();
        // Posting returns at once; the toast appears later on the main thread, even when the call
        // already comes from the main thread.
        t.getmHandler().post(() -> doShowToast(t, text, duration));
    }

    private static void doShowToast(ToastUtils t, String text, int duration) {
        try {
            Toast toast = t.createStyledToast(ToastUtils.NORMAL_TYPE, text, duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(int resId, int duration) {
        ToastUtils t = ToastUtils.getInstance();
        t.getmHandler().post(() -> doShowToastRes(t, resId, duration));
    }

    private static void doShowToastRes(ToastUtils t, int resId, int duration) {
        try {
            // The string is looked up here, so an unknown id throws inside the try and no toast is
            // shown.
            String string = getInstance().context.getResources().getString(resId);
            Toast toast = t
                    .createStyledToast(ToastUtils.NORMAL_TYPE, string, duration);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLongToast(String string) {
        ToastUtils t = ToastUtils.getInstance();
        t.getmHandler().post(() -> doShowLongToast(t, string));
    }

    private static void doShowLongToast(ToastUtils t, String text) {
        try {
            Toast toast = t.createStyledToast(ToastUtils.NORMAL_TYPE, text, Toast.LENGTH_LONG);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShortToast(String string) {
        ToastUtils t = ToastUtils.getInstance();
        t.getmHandler().post(() -> doShowShortToast(t, string));
    }

    private static void doShowShortToast(ToastUtils t, String text) {
        try {
            Toast toast = t.createStyledToast(ToastUtils.NORMAL_TYPE, text, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorShortToast(String string) {
        ToastUtils t = ToastUtils.getInstance();
        // Both error variants use LENGTH_SHORT; there is no long error toast.
        t.getmHandler().post(() -> doShowErrorToast(t, string));
    }

    private static void doShowErrorToast(ToastUtils t, String text) {
        try {
            Toast toast = t.createStyledToast(ToastUtils.ERROR_TYPE, text, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showErrorShortToast(int resId) {
        ToastUtils t = ToastUtils.getInstance();
        t.getmHandler().post(() -> doShowErrorToastRes(t, resId));
    }

    private static void doShowErrorToastRes(ToastUtils t, int resId) {
        try {
            String string = t.getmContext().getResources().getString(resId);
            Toast toast = t
                    .createStyledToast(ToastUtils.ERROR_TYPE, string, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showShortToast(int resId) {
        ToastUtils t = ToastUtils.getInstance();
        t.getmHandler().post(() -> doShowShortToastRes(t, resId));
    }

    private static void doShowShortToastRes(ToastUtils t, int resId) {
        try {
            String string = t.getmContext().getResources().getString(resId);
            Toast toast = t.createStyledToast(ToastUtils.NORMAL_TYPE, string, Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new Toast and view are built for every call, so a later call does not change the text of a
     * toast already showing.
     */
    private Toast createToast() {
        Toast toast = new Toast(context);
        View viewRoot = View.inflate(context, R.layout.custome_toast_layout, null);
        toast.setView(viewRoot);
        return toast;
    }

    private static class SingletonHolder {
        private static ToastUtils INSTANCE = new ToastUtils();
    }

}
