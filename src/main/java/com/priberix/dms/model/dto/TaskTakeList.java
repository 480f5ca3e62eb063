package com.priberix.dms.model.dto;

import com.priberix.dms.model.response.DeliveryTaskInfo;

import java.util.List;

/**
 * One page of getDeliveryTaskList: the page number, the total over all pages and the tasks.
 */
public class TaskTakeList {

    public int pageNum;

    public int total;

    public List<DeliveryTaskInfo> taskList;

    public int getTotal() {
        return total;
    }
}
