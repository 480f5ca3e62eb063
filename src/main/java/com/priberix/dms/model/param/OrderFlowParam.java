package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * 订单流程请求参数model
 */
public class OrderFlowParam extends RequestBase {
    public String receiveId;

    /**
     * receiveId is the only value this request adds to RequestBase.
     */
    public OrderFlowParam(String receiveId) {
        this.receiveId = receiveId;
    }
}
