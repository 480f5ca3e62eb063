/*
 * Request body for the amount receivable on an order; it carries only the order id on top of
 * RequestBase.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * 获取订单应收金额请求参数model
 */
public class ReceivableAmountParam extends RequestBase {
	/**
	 * 订单号
	 */
	public String orderId;

	public ReceivableAmountParam(String orderId) {
		this.orderId = orderId;
	}

}
