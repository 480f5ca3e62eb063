/*
 * Records a refusal of delivery once server time has passed the distribute time. It stamps the
 * rejection time, saves waybill status 35 with upload status 1, and uploads the task at once
 * through DeliveryUploadManager. Success refreshes the manager's copy and posts a success
 * callback. An unsuccessful result or any exception goes to markFailed, which saves the task back
 * with upload status 0. Past the time check, the manager is marked changed so that run() notifies
 * observers.
 */
package com.priberix.dms.biz.delivery.command;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.biz.delivery.OperationResult;
import com.priberix.dms.biz.core.DeliveryUploadManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.response.DeliveryTaskInfo;

import java.util.Observable;

public class RejectedDeliveryCommand extends DeliveryCommand {

    public RejectedDeliveryCommand(Observable observable, DeliveryTaskInfo task, DeliveryManager.DeliveryCallback callback) {
        super(observable, task, callback);
    }

    @Override
    public void execute() {
        // 时间是否已到
        if (isDistributeTimeReached()) {
            // The observable must be a DeliveryManager; the cast happens before the try, so a
            // mismatch throws before the task is changed.
            DeliveryManager deliveryManager = (DeliveryManager) observable;

            // step1. 更新本地任务数据
            try {
                task.setRejectionTaskTime(BasicDataManager.getInstance().getServerTime());
                task.setWaybillStatusCode(35);
                task.setUploadStatus(1);
                task.save();

                // step2. 立即上传
                OperationResult result = DeliveryUploadManager.getInstance().runSingleTask(task);
                if (result.success) {
                    updateTaskInfo();

                    handler.post(() -> notifySuccess());
                } else {
                    markFailed(result.exception);
                }

                Logger.i("DeliveryCommand", "execute:DeliveryRejectedCommand, taskinfo:" + task);

            } catch (Exception e) {
                e.printStackTrace();

                markFailed(e);
            }

            deliveryManager.setChanged();
        } else {
            handler.post(() -> notifyTimeFailure());
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onCallback(true, task);
        }
    }

    private void notifyTimeFailure() {
        if (callback != null) {
            callback.onCallback(false, DMSApp.getContext().getResources().getString(R.string.common_operation_fail_time));
        }
    }
}
