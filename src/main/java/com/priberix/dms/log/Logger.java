/*
 * Static logging front end: each d, i and e call prints to logcat at that level, and once init has
 * run the same tag and message also go to LogWriter. Calls made before init reach logcat only.
 */
package com.priberix.dms.log;

import android.util.Log;

import com.priberix.dms.DMSApp;

/**
 * 日志: every line goes to logcat and, once init has run, to the day's log file through LogWriter.
 */
public class Logger {

    private static final String DEFAULT_TAG = "DMS";

    /**
     * volatile so a thread that logs sees the flag that init set on another thread, without
     * locking.
     */
    private static volatile boolean fileEnabled = false;

    public static void init(DMSApp app) {
        new java.io.File(LogPaths.logDir).mkdirs();
        fileEnabled = true;
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf sends a null message to logcat as the text null, while write still
        // receives the raw value.
        Log.d(tag, String.valueOf(msg));
        write(tag, msg);
    }

    public static void i(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        write(tag, msg);
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        write(tag, msg);
    }

    private static void write(String tag, String msg) {
        if (fileEnabled) {
            LogWriter.writeLog(tag, msg);
        }
    }
}
