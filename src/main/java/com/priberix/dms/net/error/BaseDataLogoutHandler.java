/*
 * Logs the app out when a BaseData result carries code "10001" or "GW1003"; a null result is
 * ignored, and onHandle returns false in every case.
 */
package com.priberix.dms.net.error;

import android.content.Context;

import com.priberix.dms.model.BaseData;
import com.priberix.dms.util.CommonUtils;

/**
 * 当接口返回这两个错误码时，退出登录。
 */
public class BaseDataLogoutHandler implements ResultHandler<BaseData> {
    private Context context;

    public BaseDataLogoutHandler(Context context) {
        this.context = context;
    }

    @Override
    public boolean onHandle(BaseData baseData) {
        if (baseData != null && ("10001".equals(baseData.getCode()) || "GW1003".equals(baseData.getCode()))) {
            CommonUtils.appLogout();
        }

        return false;
    }
}
