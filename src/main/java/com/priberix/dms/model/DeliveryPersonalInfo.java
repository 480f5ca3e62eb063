/*
 * Holds a courier's id, name, phone, login state, online time and remaining receive-wait seconds
 * as plain fields with getters and setters. It has no persistence or parceling of its own.
 */
package com.priberix.dms.model;

public class DeliveryPersonalInfo {

	private int deliverId;           //派送员id
	private String deliveryName;     //派送员名称
	private String deliveryPhone;    //派送员电话
	private long endWaitRemainSeconds = -1;//收货等待剩余时间, <0表示还未获取到

	private int logonState;          //登录的状态值
	private long onLineTime;         //上线时间

	public int getDeliverId() {
		return deliverId;
	}


	public String getDeliveryName() {
		return deliveryName;
	}

	public String getDeliveryPhone() {
		return deliveryPhone;
	}

	public long getEndWaitRemainSeconds() {
		return endWaitRemainSeconds;
	}


	public int getLogonState() {
		return logonState;
	}

	public long getOnLineTime() {
		return onLineTime;
	}


	public void setDeliverId(int deliverId) {
		this.deliverId = deliverId;
	}

	public void setDeliveryName(String deliveryName) {
		this.deliveryName = deliveryName;
	}

	public void setDeliveryPhone(String deliveryPhone) {
		this.deliveryPhone = deliveryPhone;
	}

	public void setEndWaitRemainSeconds(long endWaitRemainSeconds) {
		this.endWaitRemainSeconds = endWaitRemainSeconds;
	}


	public void setLogonState(int logonState) {
		this.logonState = logonState;
	}
	public void setOnLineTime(long onLineTime) {
		this.onLineTime = onLineTime;
	}

	/**
	 * Prints all six fields as they stand, so a printed endWaitRemainSeconds of -1 shows that the
	 * setter was never called with a real value.
	 */
	@Override
	public String toString() {
		return "DeliveryPersonalInfo{" +
				"deliverId=" + deliverId +
				", deliveryName='" + deliveryName + '\'' +
				", deliveryPhone='" + deliveryPhone + '\'' +
				", endWaitRemainSeconds=" + endWaitRemainSeconds +
				", logonState=" + logonState +
				", onLineTime=" + onLineTime +
				'}';
	}

}
