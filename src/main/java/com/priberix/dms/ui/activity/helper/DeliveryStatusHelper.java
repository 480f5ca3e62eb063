/*
 * Maps delivery status codes 0 to 3 to display strings, checks whether a code means the courier is
 * at the store, and keeps the current code in preferences under one key. A value of -1 stands for
 * nothing saved.
 */
package com.priberix.dms.ui.activity.helper;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.prefs.PreferenceHelper;

/**
 * The status strings are read from resources when the class is first loaded, so the application
 * context must already exist by then.
 */
public class DeliveryStatusHelper {

    /**
     * 表示目前正在门店
     */
    public static boolean isAtStore(int logonState) {
        // Only code 0 counts as at store; every other value, including the unsaved -1, does not.
        return logonState == 0;
    }

    /**
     * 对应配送状态码的调度中文
     *
     * 0正在排队
     * 1配送中
     * 2返回门店
     * 3休息中
     */
    public static final String[] statusValues = new String[]{
            DMSApp.getContext().getString(R.string.hint_in_store),
            DMSApp.getContext().getString(R.string.hint_in_delivery),
            DMSApp.getContext().getString(R.string.hint_back_store),
            DMSApp.getContext().getString(R.string.hint_relax)
    };

    public static final String getStatusValue(int state) {
        // Starts with the unknown label as the result. An index out of range, such as 4 or -1,
        // throws inside the try; the exception is swallowed and this fallback is returned.
        String r = DMSApp.getContext().getString(R.string.hint_unknown);
        try {
            r = statusValues[state];
        } catch (Exception e1) {
        }
        return r;
    }

    /**
     * 返回门店排队
     * 配送中
     * 返回门店
     * 休息
     * @param state 0-3
     */
    public static final void saveStatus(int state) {
        PreferenceHelper.saveInt("DeliveryStatusHelper_STATUS", state);
    }

    /**
     * 返回默认状态 -1
     * @return  0-3 | -1
     */
    public static final int getStatus() {
        return PreferenceHelper.getInt("DeliveryStatusHelper_STATUS", -1);
    }
}
