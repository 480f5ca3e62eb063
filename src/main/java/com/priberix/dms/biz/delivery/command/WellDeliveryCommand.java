/*
 * Marks a task as delivered once server time has passed its distribute time. It stamps the sent
 * time, saves waybill status 64 with upload status 1, and uploads the task immediately through
 * DeliveryUploadManager. On success the manager's copy is refreshed and the callback gets the task
 * on the main thread. An unsuccessful or throwing upload is handed to markFailed, which saves the
 * task as not uploaded and reports the error.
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

public class WellDeliveryCommand extends DeliveryCommand {

    public WellDeliveryCommand(Observable observable, DeliveryTaskInfo task, DeliveryManager.DeliveryCallback callback) {
        super(observable, task, callback);
    }

    @Override
    public void execute() {
        // 时间是否已到
        if (isDistributeTimeReached()) {
            try {
                // step1. 更新本地任务数据
                task.setAlreadySendTaskTime(BasicDataManager.getInstance().getServerTime());
                task.setWaybillStatusCode(64);
                task.setUploadStatus(1);
                task.save();

                // step2. 立即上传
                OperationResult result = DeliveryUploadManager.getInstance().runSingleTask(task);
                if (result.success) {
                    updateTaskInfo();

                    handler.post(() -> notifySuccess());
                } else {
                    // result.exception carries the upload's error, and its localized message
                    // becomes the failure text passed to the callback.
                    markFailed(result.exception);
                }

                Logger.i("DeliveryCommand", "execute:DeliveryWellCommand, taskinfo:" + task);
            } catch (Exception e) {
                e.printStackTrace();

                markFailed(e);
            }

            ((DeliveryManager) observable).setChanged();
        } else {
            // Too early: nothing is saved and the manager is not marked changed here, so run()'s
            // notifyObservers reaches observers only if the flag was already set.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onCallback(false, DMSApp.getContext().getResources().getString(R.string.common_operation_fail_time));
                    }
                }
            });
        }
    }

    private void notifySuccess() {
        if (callback != null) {
            callback.onCallback(true, task);
        }
    }
}
