package com.priberix.dms.model.basic;

import java.util.List;

/**
 * @Description: 原因列表 与 配送时间
 **/
public class RedoDeliveryResponse {


    /**
     * 原因列表
     */
    public List<Reason> reasons;
    /**
     * 配送时间
     */
    public List<StoreRedeliverTime> storeRedeliveryTimeList;

}
