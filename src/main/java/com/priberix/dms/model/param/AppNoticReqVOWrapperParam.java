/*
 * Wraps a notice request whose userId is taken from the logged-in user when the wrapper is built.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.DMSApp;
import com.priberix.dms.model.dto.LoginInfo;

public class AppNoticReqVOWrapperParam {
    public AppNoticReqVOParam appNoticReqVO = new AppNoticReqVOParam();


    public static class AppNoticReqVOParam {
        public Long userId;

        public Integer appType = 0;
        public Integer expireTime = 60;
        public String subMsgTypeAndNumStr = "{1:20,3:20,8:20,9:20}";


        public AppNoticReqVOParam() {
            // Any exception from the user lookup is printed and swallowed, leaving userId null
            // instead of failing construction.
            try {
                LoginInfo loginInfo = DMSApp.getInstance().getUserInfo();
                if (loginInfo != null) {
                    userId = loginInfo.getUserId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
