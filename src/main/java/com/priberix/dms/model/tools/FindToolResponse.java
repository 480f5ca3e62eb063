/*
 * Holds two device numbers from a tool lookup; isBind is true only when both are non-empty.
 */
package com.priberix.dms.model.tools;

import android.text.TextUtils;

public class FindToolResponse {

    public String deviceNo;
    public String boxDeviceNo;


    public boolean isBind() {

        if (!TextUtils.isEmpty(deviceNo) && !TextUtils.isEmpty(boxDeviceNo)) {
            return true;
        }
        return false;
    }

}
