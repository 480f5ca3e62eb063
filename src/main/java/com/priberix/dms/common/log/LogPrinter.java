package com.priberix.dms.common.log;

import android.util.Log;

import com.priberix.dms.log.LogWriter;

/**
 * Prints one log line at an android.util.Log priority, with the throwable's stack trace if one is
 * given; toFile also appends it to the day's log file.
 */
public class LogPrinter {

    public static void println(boolean toFile, int priority, String tag, String message, Throwable tr) {
        String text = tr == null ? String.valueOf(message) : message + "\n" + Log.getStackTraceString(tr);
        Log.println(priority, tag, text);
        if (toFile) {
            LogWriter.writeLog(tag, text);
        }
    }
}
