package com.priberix.dms.model.dto;

import com.priberix.dms.model.response.DeliveryTaskInfo;

import java.util.List;

/**
 * Same page shape as DeliveryTaskList, but using a List instead of an array.
 */
public class TaskCompleteList {
    public PageInfo pageInfo;
    public List<DeliveryTaskInfo> taskList;
}
