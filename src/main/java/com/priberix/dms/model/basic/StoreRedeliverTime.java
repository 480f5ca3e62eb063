/*
 * Pairs a store id with its time spans grouped by trade type. DMSBasicData stores lists of these
 * through the StoreRedeliverListToString converter.
 */
package com.priberix.dms.model.basic;

import java.util.List;

/**
 * @Description: 配送时间
 **/
public class StoreRedeliverTime {
    /**
     * 店铺id
     */
    private String storeId;
    /**
     * 时间列表集合
     */
    private List<TimeSpansByTradeType> timeSpansByTradeType;


    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    /**
     * Each entry holds the date groups for one trade type.
     */
    public List<TimeSpansByTradeType> getTimeSpansByTradeType() {
        return timeSpansByTradeType;
    }

    public void setTimeSpansByTradeType(List<TimeSpansByTradeType> timeSpansByTradeType) {
        this.timeSpansByTradeType = timeSpansByTradeType;
    }

    @Override
    public String toString() {
        return "StoreRedeliverTime{" +
                "storeId='" + storeId + '\'' +
                ", timeSpansByTradeType=" + timeSpansByTradeType +
                '}';
    }
}
