/*
 * Holds the values reported when a delivery is completed: prices, report time, payment method
 * lists, reported coordinates, distances, payment type and image list. It is a plain holder with
 * public fields and extends no base class. toString prints every field in declaration order, which
 * makes the whole state readable in logs.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.model.CardType;
import com.priberix.dms.model.PayType;

import java.util.List;

/**
 * 配送完成请求参数model
 */
public class CompleteData {

	/**
	 * 订单价格
	 */
	public long orderPrice;
	/**
	 * 订单总价
	 */
	public long totalPrice;
	/**
	 * 已发送完成任务时间的时间戳
	 */
	public long alreadySendTaskTime;

	/**
	 * 支付方式列表
	 */
	public List<PayType> collectionModeList;

	/**
	 * 刷卡支付方式列表
	 */
	public List<CardType> cardCollectionModeList;

	/**
	 * 上报的纬度
	 */
	public double deliveredLat;
	/**
	 * 上报的经度
	 */
	public double deliveredLng;
	public double deliveredDist;
	/**
	 * 当前位置与用户地址的距离
	 */
	public double inCusPos;
	/**
	 * 支付类型
	 */
	public int paymentType;

	public List<String> imageList;

	@Override
	public String toString() {
		// Lists are printed through their own toString, and a null list prints as the text null,
		// so this method never throws on unset fields.
		return "CompleteData{" +
				"orderPrice=" + orderPrice +
				", totalPrice=" + totalPrice +
				", alreadySendTaskTime=" + alreadySendTaskTime +
				", collectionModeList=" + collectionModeList +
				", cardCollectionModeList=" + cardCollectionModeList +
				", deliveredLat=" + deliveredLat +
				", deliveredLng=" + deliveredLng +
				", deliveredDist=" + deliveredDist +
				", inCusPos=" + inCusPos +
				", paymentType=" + paymentType +
				", imageList=" + imageList +
				'}';
	}
}
