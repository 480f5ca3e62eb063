/*
 * Names the integer order-status codes and groups them. DELIVERING and PAYED count as in delivery,
 * while REDELIVERY, DELIVERY_WELL and REJECTED count as finished. ROLLEDBACK is tested on its own,
 * and ASSIGNMENT matches no check.
 */
package com.priberix.dms.model;

public class TaskStatus {
	/**
	 * 待派送
	 */
	public static final int ASSIGNMENT = 32;//待派送
	/**
	 * 正在派送
	 */
	public static final int DELIVERING = 33;//正在派送
	/**
	 * 已收款
	 */
	public static final int PAYED = 34; //已收款
	/**
	 * 拒单
	 */
	public static final int REJECTED = 35;//拒单
	/**
	 * 订单回滚
	 */
	public static final int ROLLEDBACK = 36;//订单回滚
	/**
	 * 配送成功
	 */
	public static final int DELIVERY_WELL = 64;//配送成功
	/**
	 * 补送
	 */
	public static final int REDELIVERY = 17;//补送中

	public static boolean isDelivering(int status) {
		return status == DELIVERING
				|| status == PAYED;
	}

	/**
	 * These three codes are the ones for which TaskUpload builds a detail section.
	 */
	public static boolean isDeliveryCompleted(int status) {
		return status== REDELIVERY
				|| status== DELIVERY_WELL
				|| status == REJECTED;
	}

	public static boolean isRolledBack(int status){
		return status==ROLLEDBACK;
	}
}
