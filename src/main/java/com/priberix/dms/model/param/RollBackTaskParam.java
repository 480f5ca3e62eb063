package com.priberix.dms.model.param;

import com.priberix.dms.network.param.BaseParams;

/**
 * Carries only an order id on top of BaseParams.
 */
public class RollBackTaskParam extends BaseParams {
    public String orderId;

    public RollBackTaskParam(String orderId) {
        this.orderId = orderId;
    }
}
