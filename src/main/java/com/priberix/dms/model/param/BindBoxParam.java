/*
 * Request that binds a device number to an order; deviceNo is declared in Data while orderId comes
 * from BaseRequestData.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class BindBoxParam extends RequestWithContext {

    public Data request = new Data();

    public BindBoxParam(String deviceNo, String orderId) {
        request.deviceNo = deviceNo;
        request.orderId = orderId;
    }

    public class Data extends BaseRequestData {
        public String deviceNo;
    }
}
