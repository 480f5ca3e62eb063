/*
 * Waybill list query; the body defaults to task type 1, sort 1, page 1 and page size
 * Integer.MAX_VALUE.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

/**
 * @desc 配送运单参数
 */

public class DeliveryParam extends RequestWithContext {
    public Data request = new Data();


    public class Data extends BaseRequestData {
        public int taskType = 1;
        public int sortBy = 1;
        public int pageNum = 1;
        public int pageSize = Integer.MAX_VALUE;
    }

    public DeliveryParam() {
    }

    public DeliveryParam(int pageSize) {
        request.pageSize = pageSize;
    }

    /**
     * Switches to task type 2 and resets paging to page 1 of 50, overriding any size given to the
     * constructor.
     */
    public void setupDeliveryTaskInfo() {
        request.taskType = 2;
        request.pageSize = 50;
        request.pageNum = 1;
    }
}
