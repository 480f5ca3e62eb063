/*
 * Records a confirmation on a delivery task locally without uploading it. It stamps the server
 * time, sets waybill status 33 and upload status 0, replaces the stored row for the order, flags
 * the manager as changed and posts the success callback to the main thread.
 */
package com.priberix.dms.biz.delivery.command;

import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.model.response.DeliveryTaskInfo;

import java.util.Observable;

public class ConfirmedDeliveryCommand extends DeliveryCommand {

    public ConfirmedDeliveryCommand(Observable observable, DeliveryTaskInfo task, DeliveryManager.DeliveryCallback callback) {
        super(observable, task, callback);
    }

    @Override
    public void execute() {
        task.setConfirmedTaskTime(BasicDataManager.getInstance().getServerTime());
        task.setWaybillStatusCode(33);
        // Upload status 0 is the value LocalDeliveryTaskSource.getDeliveryTaskList selects, so the
        // task is listed among not-yet-uploaded tasks.
        task.setUploadStatus(0);

        // Deleting by order id before saving leaves only this task's row stored for the order.
        DeliveryTaskInfo.deleteByOrderId(task.getOrderId());

        task.save();

        ((DeliveryManager) observable).setChanged();

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCallback(true, task);
                }
            }
        });
    }
}
