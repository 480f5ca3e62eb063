/*
 * Builds a statistics request for the logged-in user, optionally limited to a start and end time,
 * and copies the token and user ID from the app's current login info.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.DMSApp;
import com.priberix.dms.d.network.request.RequestWithContext;
import com.priberix.dms.model.dto.LoginInfo;

public class StatMyAchievementParam extends RequestWithContext {
    public Data request;

    public StatMyAchievementParam() {
        request = new Data();
        LoginInfo loginInfo = DMSApp.getInstance().getUserInfo();
        // With no login info, token and deliveryId are left null.
        if (loginInfo != null) {
            request.token = loginInfo.getToken();
            request.deliveryId = loginInfo.getUserId();
        }
    }

    public StatMyAchievementParam(long startDate, long endDate) {
        request = new Data();
        request.startDate = startDate;
        request.endDate = endDate;
        LoginInfo loginInfo = DMSApp.getInstance().getUserInfo();
        if (loginInfo != null) {
            request.token = loginInfo.getToken();
            request.deliveryId = loginInfo.getUserId();
        }
    }

    /**
     * Unlike the other payloads, this does not extend BaseRequestData; neither constructor sets
     * stationId or areaId.
     */
    class Data {
        public String token;
        public Integer stationId;
        public Integer areaId;
        public Long deliveryId;
        public Long startDate;
        public Long endDate;
    }
}
