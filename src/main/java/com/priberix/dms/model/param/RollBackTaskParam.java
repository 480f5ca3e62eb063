package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * Carries only an order id on top of RequestBase.
 */
public class RollBackTaskParam extends RequestBase {
    public String orderId;

    public RollBackTaskParam(String orderId) {
        this.orderId = orderId;
    }
}
