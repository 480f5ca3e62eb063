/*
 * Holds what is reported when a delivery is rescheduled. That covers the reason text and its key,
 * the requested time key, time and date as strings, the processing time, and the reported
 * coordinates. Like the other delivery reports, it extends no base class and exposes public
 * fields. toString quotes the string fields so that empty and null values can be told apart in
 * logs.
 */
package com.priberix.dms.model.param;

/**
 * 再次配送请求参数model
 */
public class RedeliverData {
	/**
	 * 再次配送原因
	 */
	public String redeliverReason;
	/**
	 * 再次配送原因唯一标识
	 */
	public int redeliverReasonKey;
	/**
	 * 期望再次配送时间标识键
	 */
	public String redeliverTimeKey;
	/**
	 * 期望再次配送时间
	 */
	public String redeliverTime;
	/**
	 * 期望再次配送日期
	 */
	public String redeliverDate;

	/**
	 * 再次配送处理时间
	 */
	public long redeliverProcessTime;

	/**
	 * 上报的纬度
	 */
	public double deliveredLat;
	/**
	 * 上报的经度
	 */
	public double deliveredLng;

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so an empty string prints as two quotes and
		// null prints as the bare text null.
		return "RedeliverData{" +
				"redeliverReason='" + redeliverReason + '\'' +
				", redeliverReasonKey=" + redeliverReasonKey +
				", redeliverTimeKey='" + redeliverTimeKey + '\'' +
				", redeliverTime='" + redeliverTime + '\'' +
				", redeliverDate='" + redeliverDate + '\'' +
				", redeliverProcessTime=" + redeliverProcessTime +
				", deliveredLat=" + deliveredLat +
				", deliveredLng=" + deliveredLng +
				'}';
	}
}
