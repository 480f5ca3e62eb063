/*
 * Base for delivery actions that run as Runnables: run() calls the subclass's execute() and then
 * passes the task to the Observable's observers. Subclasses save the task and call setChanged on
 * the DeliveryManager, so that notifyObservers in run() actually reaches observers. They report
 * outcomes through the callback posted to the main-thread Handler. Shared helpers check the
 * distribute time against server time, refresh the manager's copy of the task, and roll a failed
 * task back to a state that is uploaded again.
 */
package com.priberix.dms.biz.delivery.command;

import android.os.Handler;
import android.os.Looper;

import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.ui.activity.helper.CustomReporterHelper;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.model.response.DeliveryTaskInfo;

import java.util.Observable;

public abstract class DeliveryCommand implements Runnable {

    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread whatever
     * thread runs the command.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Observable observable;
    protected DeliveryTaskInfo task;
    protected DeliveryManager.DeliveryCallback callback;

    public DeliveryCommand(Observable observable, DeliveryTaskInfo task, DeliveryManager.DeliveryCallback callback) {
        this.observable = observable;
        this.task = task;
        this.callback = callback;
    }

    @Override
    public void run() {
        execute();

        if (observable != null) {
            observable.notifyObservers(task);
        }
    }

    public abstract void execute();

    protected void updateTaskInfo() {
        if (observable != null && observable instanceof DeliveryManager) {
            ((DeliveryManager) observable).updateDeliveryTaskInfo(task);
        }
    }

    /**
     * 是否派送时间已到
     */
    protected boolean isDistributeTimeReached() {
        long serverTime = BasicDataManager.getInstance().getServerTime();

        // The check is strict: a server time equal to the distribute time counts as not reached.
        // When it is not reached, the task and both clocks are sent to the reporter for diagnosis.
        boolean result = serverTime > task.getDistributeTime();

        if (!result) {
            long systemTime = System.currentTimeMillis();

            CustomReporterHelper.checkUpload("taskInfo:" + task.toString() + ",serverTime:" + serverTime + ",currentSysTime:" + systemTime + ",conformTaskTime:" + task.getDistributeTime());
        }

        return result;
    }

    protected void markFailed(Exception e) {
        Logger.i("DeliveryCommand", "execute DeliveryWellCommand save failed, e:" + CommonUtils.getStackTrace(e));

        // Resets the task to waybill status 33 and upload status 0 with operation records cleared,
        // which puts it back among the not-uploaded tasks the local source returns.
        task.setOperationRecords(null);
        task.setWaybillStatusCode(33);
        //失败用来再走上传流程
        task.setUploadStatus(0);
        task.save();

        handler.post(() -> notifyFailure(e));
    }

    private void notifyFailure(Exception e) {
        if (callback != null) {
            callback.onCallback(false, e.getLocalizedMessage());
        }
    }
}
