package com.priberix.dms.biz.delivery;

import com.priberix.dms.model.response.DeliveryTaskInfo;

import java.util.List;

/**
 * Where delivery tasks are read from (the server or the local store). A source may return null
 * when it cannot answer.
 */
public interface DeliveryDataSource {

    /**
     * Tasks being delivered (for the local store: rows without a pending status change).
     */
    List<DeliveryTaskInfo> getDeliveryTaskList();

    /**
     * Tasks whose status was changed on this device and still waits for the server.
     */
    List<DeliveryTaskInfo> getAlreadyDeliveryTaskList();

    List<DeliveryTaskInfo> getCompletedList();
}
