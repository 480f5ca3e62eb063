package com.priberix.dms.wrapper;

import com.priberix.dms.model.response.DeliveryTaskInfo;

/**
 * EventBus event: the status of this task was changed (delivered, redelivered, after-sales done),
 * so lists showing it drop or refresh it.
 */
public class TaskInfoWrapper {

    public DeliveryTaskInfo taskInfo;

    public TaskInfoWrapper(DeliveryTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
}
