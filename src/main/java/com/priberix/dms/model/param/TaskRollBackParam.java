package com.priberix.dms.model.param;

import com.priberix.dms.network.param.BaseParams;

/**
 * Carries only an order id on top of BaseParams.
 */
public class TaskRollBackParam extends BaseParams {
	public String orderId;

	public TaskRollBackParam(String orderId) {
		this.orderId = orderId;
	}
}
