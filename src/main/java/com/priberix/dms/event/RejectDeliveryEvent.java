package com.priberix.dms.event;

import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.wrapper.TaskInfoWrapper;

/**
 * EventBus event: the task was rejected. It is a TaskInfoWrapper, so the delivery list drops the
 * task as it does after the other status changes.
 */
public class RejectDeliveryEvent extends TaskInfoWrapper {

    public RejectDeliveryEvent(DeliveryTaskInfo taskInfo) {
        super(taskInfo);
    }
}
