/*
 * Holds what is reported when a delivery is rejected: reason text and key, report time, and
 * reported coordinates. toString prints each field and quotes only the reason.
 */
package com.priberix.dms.model.param;

/**
 * 配送拒收请求参数model
 */
public class RejectData {
	/**
	 * 拒收原因
	 */
	public String rejectReason;
	/**
	 * 拒收原因唯一标识
	 */
	public int rejectReasonKey;
	/**
	 * 拒收任务上报的时间
	 */
	public long rejectionTaskTime;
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
		return "RejectData{" +
				"rejectReason='" + rejectReason + '\'' +
				", rejectReasonKey=" + rejectReasonKey +
				", rejectionTaskTime=" + rejectionTaskTime +
				", deliveredLat=" + deliveredLat +
				", deliveredLng=" + deliveredLng +
				'}';
	}
}
