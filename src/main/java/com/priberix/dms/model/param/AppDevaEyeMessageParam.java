/*
 * Operation-log record stamped at construction with the server time and the current user's id and
 * phone.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.DMSApp;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.model.dto.LoginInfo;

/**
 * 操作日志接受参数
 */
public class AppDevaEyeMessageParam {

    public int appTypeEnum = 2;
    /**
     * 操作人员id
     */
    public long opUserId;
    /**
     * 操作人电话
     */
    public String opUserPhone;

    public String eventName;

    public long eventTime;

    public String parameter;

    public AppDevaEyeMessageParam() {
        LoginInfo loginInfo = DMSApp.getInstance().getUserInfo();
        // With no logged-in user, eventTime, opUserId and opUserPhone stay 0, 0 and null;
        // eventName and parameter are always left for the caller.
        if (loginInfo != null) {
            eventTime = BasicDataManager.getInstance().getServerTime();
            opUserId = loginInfo.getUserId();
            opUserPhone = loginInfo.getPhoneNo();
        }

    }
}
