/*
 * Pickup confirmation request with no constructor; the caller fills completion time, position,
 * distance, remark, in-place flag, IP, order id, photos and ware details directly.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

import java.util.List;

/**
 * 取货确认接口
 */
public class PickupConfirmParam  extends RequestBase{

    /**
     * 提货完成时间
     */
    public long completeTime;

    /**
     * 送达经纬度
     */
    public double deliveredLng;
    /**
     * Latitude partner of deliveredLng, covered by the same comment above it.
     */
    public double deliveredLat;
    /**
     * 送达距离
     */
    public double deliveredDist;
    /**
     * 提货备注
     */
    public String pickupRemark;

    /**
     * 是否处于提货点
     */
    public int inCusPos;
    /**
     * 用户登陆iP
     */
    public String ipAddress;

    /**
     *获取提货运单编号
     */
    public String orderId;

    /**
     *  提货照片
     */
    public List<String> imageList;
    /**
     *  提货运单商品信息
     */
    public List<WareInfo> wareInfoList;
}
