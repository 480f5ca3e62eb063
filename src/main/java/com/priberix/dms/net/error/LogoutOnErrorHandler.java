/*
 * Logs the app out when a DMSResponse code is "10001" or "GW1003" by calling
 * CommonUtils.appLogout; a null response is ignored, and onHandle always returns false.
 */
package com.priberix.dms.net.error;

import android.content.Context;

import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.util.CommonUtils;

/**
 * 当接口返回这两个错误码时，退出登录。
 */
public class LogoutOnErrorHandler implements ResultHandler<DMSResponse> {
    private Context context;

    public LogoutOnErrorHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean onHandle(DMSResponse response) {
        if (response != null && ("10001".equals(response.getCode()) || "GW1003".equals(response.getCode()))) {
            CommonUtils.appLogout();
        }

        return false;
    }
}
