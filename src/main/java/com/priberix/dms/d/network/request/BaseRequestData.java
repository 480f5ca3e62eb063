/*
 * Holds common fields for request payloads. On construction it fills them from the logged-in user
 * and the server clock. Order id, remark and IP address stay null unless they are set afterwards.
 */
package com.priberix.dms.d.network.request;

import com.priberix.dms.DMSApp;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.model.dto.LoginInfo;

/**
 * 请求报文基类
 */

public class BaseRequestData {
	public String orderId;// 订单id

	public Long deliveryId; // deliveryId

	public String deliveryName; // deliveryName

	public Long processTime; // processTime

	public String remark;

	public String ipAddress;

	public Long userId;

	public String token;

	/**
	 * With no logged-in user, deliveryId, userId, deliveryName and token stay null. processTime is
	 * set in both cases, and deliveryId and userId both take the same user id.
	 */
	public BaseRequestData() {
		LoginInfo user = DMSApp.getInstance().getUserInfo();
		if (user != null) {
			deliveryId = user.getUserId();
			userId     = user.getUserId();
			deliveryName = user.getRealName();
			token      = user.getToken();
		}
		processTime = BasicDataManager.getInstance().getServerTime();
	}


	/**
	 * Calls the default constructor first, so the user fields and processTime are filled before
	 * orderId is set.
	 */
	public BaseRequestData(String orderId) {
		this();
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		return "BaseRequestData{" +
				"orderId='" + orderId + '\'' +
				", deliveryId=" + deliveryId +
				", deliveryName='" + deliveryName + '\'' +
				", processTime=" + processTime +
				", remark='" + remark + '\'' +
				", ipAddress='" + ipAddress + '\'' +
				", userId=" + userId +
				", token='" + token + '\'' +
				'}';
	}
}
