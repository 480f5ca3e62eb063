/*
 * Appends timestamped lines to a per-day log file. writeLog checks that external storage is
 * mounted, then queues writeLine on the log task pool; writeLine opens or creates today's file and
 * appends one line. The timestamp is taken when the task runs, not when writeLog is called. The
 * two SimpleDateFormat instances are shared and not thread-safe, so calls to writeLine and
 * openLogFile must not overlap.
 */
package com.priberix.dms.log;

import android.os.Environment;
import android.util.Log;

import com.priberix.dms.ui.activity.helper.ThreadPoolManager;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 单线程写入日志文件
 */

public class LogWriter {

    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    public static synchronized void writeLog(final String tag, String msg) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   //判断存储介质是否准备好
            Log.e("LogWriter", "external storage mounted failed!");
            // When storage is not mounted the message is dropped and only reported to logcat.
            return;
        }
        ThreadPoolManager.addLogTaskToSingleTp(() -> writeLine(tag, msg));
    }

    private static void writeLine(String tag, String msg) {
        String timestamp =
                "[" + timestampFormat.format(Calendar.getInstance().getTime()) + "]";
        BufferedWriter writer = null;
        try {
            File file = openLogFile(0);
            writer = new BufferedWriter(new FileWriter(file, true));  //每次在末尾写
            String msgLine = new StringBuilder(timestamp)
                    .append(" ")
                    .append(tag)
                    .append(" ")
                    .append(msg)
                    .append('\n')
                    .toString();
            writer.append(new String(msgLine.getBytes(), Charset.forName("UTF-8")));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
    }

    /**
     * Type 1 picks the crash file and any other value picks the regular log; for type 0 the name
     * is logDir + "/log-" + the yyyy-MM-dd date.
     */
    private static File openLogFile(int type) {
        Calendar cal = Calendar.getInstance();
        long timeInMillis = cal.getTimeInMillis();
        String dateStamp = dateFormat.format(timeInMillis);
        File file;
        if (1 == type) {
            file = new File(LogPaths.logDir + LogPaths.crashPrefix + dateStamp);
        } else {
            file = new File(LogPaths.logDir + LogPaths.logPrefix + dateStamp);
        }
        if (!file.exists()) {
            try {
                // A failed create is only printed; the FileWriter in writeLine may then raise its
                // own IOException, which writeLine catches.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Null-safe close that swallows IOException, so a finally block never throws from here.
     */
    public static void closeQuietly(Closeable resource) {
        try {
            if (resource != null) {
                resource.close();
            }
        } catch (IOException e) {
            // ignore
        }
    }
}
