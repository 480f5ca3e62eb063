/*
 * Re-attempts a delivery once server time has passed the distribute time. It saves the task with
 * waybill status 17 and upload status 1, then uploads it synchronously through
 * DeliveryUploadManager. On success it refreshes the manager's copy and posts a success callback.
 * A failed or throwing upload is rolled back by markFailed. Before the distribute time nothing is
 * saved, and the callback receives the time-failure message.
 */
package com.priberix.dms.biz.delivery.command;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.biz.delivery.OperationResult;
import com.priberix.dms.biz.core.DeliveryUploadManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.response.DeliveryTaskInfo;

import java.util.Observable;

public class RedeliveryCommand extends DeliveryCommand {

    public RedeliveryCommand(Observable observable, DeliveryTaskInfo task, DeliveryManager.DeliveryCallback callback) {
        super(observable, task, callback);
    }

    @Override
    public void execute() {
        // 时间是否已到
        if (isDistributeTimeReached()) {
            try {
                // step1. 更新本地任务数据
                task.setWaybillStatusCode(17);
                // Upload status 1 is saved before the upload, so the task drops out of the local
                // not-uploaded query while the request runs.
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

                Logger.i("DeliveryCommand", "execute:RedeliveryCommand taskinfo:" + task);
            } catch (Exception e) {
                e.printStackTrace();

                markFailed(e);
            }

            ((DeliveryManager) observable).setChanged();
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
