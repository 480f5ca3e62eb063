/*
 * Turns a millisecond duration into a zero-padded hours, minutes and seconds string, and supplies
 * placeholders for when no duration is known. It has two forms: one with localized unit suffixes
 * from string resources, and one as a colon-separated clock. Both formatters split the duration
 * the same way: first into whole seconds, then hours are taken off, then minutes, and what is left
 * is seconds.
 */
package com.priberix.dms.util;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

public class CountTimeUtils {

    /**
     * Fixed placeholder in the same colon layout that getCountTimeStrByLong produces.
     */
    public static String getDefaultTime() {
        return "00:00:00";
    }

    /**
     * Localized placeholder read through the application context, the counterpart of
     * getDefaultTime for the suffixed form.
     */
    public static String getDefaultTimeStr() {
        return DMSApp.getContext().getString(R.string.hint_default_time);
    }

    public static String getCountTimeByLong(long finishTime) {
        // Integer division drops the sub-second part, so 5999 ms counts as 5 seconds.
        int totalTime = (int) (finishTime / 1000);//秒

        int hour = 0, minute = 0, second = 0;

        // Example: 3725000 ms gives 3725 s, so hour = 1 leaves 125 s, then minute = 2 leaves 5 s,
        // and the result reads 01, 02 and 05, each followed by its unit suffix.
        if (3600 <= totalTime) {
            hour = totalTime / 3600;
            totalTime = totalTime - 3600 * hour;
        }
        if (60 <= totalTime) {
            minute = totalTime / 60;
            totalTime = totalTime - 60 * minute;
        }
        // For a negative duration none of these branches run, so every field stays 0 and the
        // output is the zero time.
        if (0 <= totalTime) {
            second = totalTime;
        }
        if (second < 0) second = 0;
        StringBuilder sb = new StringBuilder();
        // Values below 10 get a leading zero, while 100 hours or more are appended in full, so the
        // hour field is not capped at two digits.
        if (hour < 10) {
            sb.append("0").append(hour).append(DMSApp.getContext().getString(R.string.hint_hour));
        } else {
            sb.append(hour).append(DMSApp.getContext().getString(R.string.hint_hour));
        }
        if (minute < 10) {
            sb.append("0").append(minute).append(DMSApp.getContext().getString(R.string.hint_minute));
        } else {
            sb.append(minute).append(DMSApp.getContext().getString(R.string.hint_minute));
        }
        if (second < 10) {
            sb.append("0").append(second).append(DMSApp.getContext().getString(R.string.hint_second));
        } else {
            sb.append(second).append(DMSApp.getContext().getString(R.string.hint_second));
        }
        return sb.toString();
    }

    public static String getCountTimeStrByLong(long finishTime) {
        // Same split as getCountTimeByLong; only the output differs, e.g. 3725000 ms becomes
        // 01:02:05.
        int totalTime = (int) (finishTime / 1000);//秒

        int hour = 0, minute = 0, second = 0;

        if (3600 <= totalTime) {
            hour = totalTime / 3600;
            totalTime = totalTime - 3600 * hour;
        }
        if (60 <= totalTime) {
            minute = totalTime / 60;
            totalTime = totalTime - 60 * minute;
        }
        if (0 <= totalTime) {
            second = totalTime;
        }
        if (second < 0) second = 0;
        StringBuilder sb = new StringBuilder();
        // Each field is padded to two digits and joined with colons, matching the getDefaultTime
        // layout.
        if (hour < 10) {
            sb.append("0").append(hour).append(":");
        } else {
            sb.append(hour).append(":");
        }
        if (minute < 10) {
            sb.append("0").append(minute).append(":");
        } else {
            sb.append(minute).append(":");
        }
        if (second < 10) {
            sb.append("0").append(second);
        } else {
            sb.append(second);
        }
        return sb.toString();
    }

}
