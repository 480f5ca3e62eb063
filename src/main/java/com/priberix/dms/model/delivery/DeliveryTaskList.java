/*
 * Holds one page of delivery tasks: the paging data and the array of tasks for that page, with
 * plain accessors.
 */
package com.priberix.dms.model.delivery;

import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.dto.PageInfo;

public class DeliveryTaskList {

    private PageInfo pageInfo;
    private DeliveryTaskInfo[] taskList;

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public DeliveryTaskInfo[] getTaskList() {
        return taskList;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public void setTaskList(DeliveryTaskInfo[] taskList) {
        this.taskList = taskList;
    }
}
