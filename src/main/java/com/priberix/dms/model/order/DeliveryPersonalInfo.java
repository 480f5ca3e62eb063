/*
 * Mutable bean describing a delivery person: id, name, phone, a remaining wait time in seconds, a
 * logon state and an online time, each exposed through a plain getter and setter.
 */
package com.priberix.dms.model.order;

public class DeliveryPersonalInfo {
    /**
     * 配送员ID
     */
    private int deliverId;
    /**
     * 配送员名称
     */
    private String deliveryName;
    /**
     * 配送员手机号
     */
    private String deliveryPhone;

    /**
     * Starts at -1 instead of 0, so until setEndWaitRemainSeconds runs the getter and toString
     * report -1.
     */
    private long endWaitRemainSeconds = -1;

    /**
     * No values are defined for it in this class; it holds whatever the caller sets, 0 by default.
     */
    private int logonState;



    private long onLineTime;

    public int getDeliverId() {
        return deliverId;
    }

    public void setDeliverId(int deliverId) {
        this.deliverId = deliverId;
    }

    public String getDeliveryName() {
        return deliveryName;
    }

    public void setDeliveryName(String deliveryName) {
        this.deliveryName = deliveryName;
    }

    public String getDeliveryPhone() {
        return deliveryPhone;
    }

    public void setDeliveryPhone(String deliveryPhone) {
        this.deliveryPhone = deliveryPhone;
    }

    public long getEndWaitRemainSeconds() {
        return endWaitRemainSeconds;
    }

    public void setEndWaitRemainSeconds(long endWaitRemainSeconds) {
        this.endWaitRemainSeconds = endWaitRemainSeconds;
    }

    public int getLogonState() {
        return logonState;
    }

    public void setLogonState(int logonState) {
        this.logonState = logonState;
    }

    public long getOnLineTime() {
        return onLineTime;

    }

    public void setOnLineTime(long onLineTime) {
        this.onLineTime = onLineTime;
    }

    @Override
    public String toString() {
        // Prints all six fields with name and phone quoted, so a null name shows as 'null' inside
        // quotes.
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
