/*
 * Builds the context block sent with service requests. It holds a fixed system source, plus the
 * host IP and a trace id fetched when the object is constructed. It also holds the logged-in
 * user's id.
 */
package com.priberix.dms.d.network.request;

import com.priberix.dms.DMSApp;
import com.priberix.dms.model.dto.LoginInfo;
import com.priberix.dms.util.SystemInfoHelper;

/**
 * 请求报文-上下文
 */

public class RequestContext {
	/**
	 * Default source tag, sent unless setSysSource replaces it.
	 */
	private String sysSource = "fulfillment-waybill-deliveryApp";
	private String traceId;
	private String ip;
	/**
	 * Stays 0 when no user is logged in at construction, because it is a primitive long.
	 */
	private long opUserId;
	/**
	 * Not set by the constructor, so it is null until setErpStoreId is called.
	 */
	private String erpStoreId;

	public RequestContext() {
		this.ip = SystemInfoHelper.INSTANCE.getHostIPaddress();
		this.traceId = SystemInfoHelper.INSTANCE.getTraceId();
		LoginInfo user = DMSApp.getInstance().getUserInfo();
		if (user != null) {
			this.opUserId = user.getUserId();
		}
	}

	public String getSysSource() {
		return sysSource;
	}

	public void setSysSource(String sysSource) {
		this.sysSource = sysSource;
	}

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public long getOpUserId() {
		return opUserId;
	}

	public void setOpUserId(long opUserId) {
		this.opUserId = opUserId;
	}

	public String getErpStoreId() {
		return erpStoreId;
	}

	public void setErpStoreId(String erpStoreId) {
		this.erpStoreId = erpStoreId;
	}
}
