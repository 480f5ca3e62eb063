/*
 * Request body for fetching a payment link: an order id and a payment way code, on top of
 * RequestBase.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * 获取支付链接请求参数model
 */
public class GetPayUrlParam extends RequestBase {
    /**
     * 订单号
     */
    public long orderId;
    /**
     * 支付方式
     */
    public int payWay;


    /**
     * Both values are stored as given; payWay is not checked against any set of codes.
     */
    public GetPayUrlParam(long orderId, int payWay) {
        this.orderId = orderId;
        this.payWay = payWay;
    }
}
