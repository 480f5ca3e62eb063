package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * Carries only an order id on top of RequestBase.
 */
public class TaskRollBackParam extends RequestBase {
	public String orderId;

	public TaskRollBackParam(String orderId) {
		this.orderId = orderId;
	}
}
