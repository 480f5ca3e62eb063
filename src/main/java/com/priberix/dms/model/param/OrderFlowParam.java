package com.priberix.dms.model.param;

import com.priberix.dms.network.param.BaseParams;

/**
 * 订单流程请求参数model
 */
public class OrderFlowParam extends BaseParams {
    public String receiveId;

    /**
     * receiveId is the only value this request adds to BaseParams.
     */
    public OrderFlowParam(String receiveId) {
        this.receiveId = receiveId;
    }
}
