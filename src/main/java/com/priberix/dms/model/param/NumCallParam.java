/*
 * Builds a call request for an order, adding the logged-in user's phone number as the delivery
 * phone.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.DMSApp;
import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;
import com.priberix.dms.model.dto.LoginInfo;

/**
 * 拨号接口
 */
public class NumCallParam extends RequestWithContext {

    public Data request = new Data();


    public NumCallParam(String orderId) {
        request.orderId = orderId;
        LoginInfo loginInfo = DMSApp.getInstance().getUserInfo();
        // Without a logged-in user, deliveryTel stays null while orderId is still set.
        if (loginInfo != null) {
            request.deliveryTel = loginInfo.getPhoneNo();
        }
    }

    public class Data extends BaseRequestData {
        public String deliveryTel;
    }
}
