/*
 * Builds a paged request for completed tasks and passes the page number, page size, date range and
 * order status type straight into the Data payload.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class TaskCompleteListParam extends RequestWithContext {

    public Data request;

    public TaskCompleteListParam(int pageNum, int pageSize, int dateRange, int orderStatusType) {
        this.request = new Data();
        this.request.pageNum = pageNum;
        this.request.pageSize = pageSize;
        this.request.dateRange = dateRange;
        this.request.orderStatusType = orderStatusType;
    }

    public class Data extends BaseRequestData {
        public int pageNum;
        public int pageSize;
        /**
         * These fields are boxed, but the constructor takes int values, so they are never null
         * when built through it.
         */
        public Integer dateRange;
        public Integer orderStatusType;
    }
}
