/*
 * Plain holder for two dispatch counts, the number of delivery tasks and the number of pickup
 * waybills, each 0 until its setter runs.
 */
package com.priberix.dms.model.home;

/**
 * @desc 调度信息
 */

public class DeliveryTaskNum {

    // 任务数
    private int deliveryTaskNum;

    // 提货运单
    private int takeTaskNum;

    public int getTakeTaskNum() {
        return takeTaskNum;
    }

    public void setTakeTaskNum(int takeTaskNum) {
        this.takeTaskNum = takeTaskNum;
    }

    public int getDeliveryTaskNum() {
        return deliveryTaskNum;
    }

    public void setDeliveryTaskNum(int deliveryTaskNum) {
        this.deliveryTaskNum = deliveryTaskNum;
    }

    @Override
    public String toString() {
        // Prints takeTaskNum before deliveryTaskNum, the reverse of field order.
        return "DeliveryTaskNum{" +
                "takeTaskNum=" + takeTaskNum +
                ", deliveryTaskNum=" + deliveryTaskNum +
                '}';
    }

}
