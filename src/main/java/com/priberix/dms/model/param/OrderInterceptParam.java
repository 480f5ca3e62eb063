/*
 * Request body for intercepting an order; it carries only the order id on top of RequestBase.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * description ： 订单拦截请求参数model
 */
public class OrderInterceptParam extends RequestBase {
    /**
     * 订单号
     */
    public String orderId;

	public OrderInterceptParam(String orderId) {
		this.orderId = orderId;
	}
}
