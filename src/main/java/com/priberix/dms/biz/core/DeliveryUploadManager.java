/*
 * Uploads locally saved delivery results to the server, one UploadTask per order, and reports
 * progress to registered observers. startUpLoadTask takes the pending records from DeliveryManager
 * and resets those that fail UploadTask.checkSuccess, listing their order ids in a dialog. It
 * queues the rest without duplicates, sends any stored deliveryman state change, and then drains
 * the queue on a pool thread. During a drain each success fires notifyChanged and each failure
 * notifyError, and one notifyComplete ends the run with a summary. runSingleTask uploads one
 * record at once on the caller's thread, or flags it offline when there is no network.
 */
package com.priberix.dms.biz.core;

import android.app.Activity;
import android.content.Context;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.biz.delivery.OperationResult;
import com.priberix.dms.log.Logger;
import com.priberix.dms.net.LoadingDialog;
import com.priberix.dms.d.api.DeliverymanApi;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.net.log.NoOpListener;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.ui.activity.helper.TakeOrderHelper;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.BaseTokenParams;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeliveryUploadManager extends TaskQueue<UploadTask> {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance to other
     * threads.
     */
    private static volatile DeliveryUploadManager instance;
    /**
     * Each runPendingTasks call made with network submits one drain job here; the cached pool
     * creates threads as needed.
     */
    protected ExecutorService executor = Executors.newCachedThreadPool();

    private DeliveryUploadManager(Context context) {
        super(context);
    }

    public static DeliveryUploadManager getInstance() {
        if (instance == null) {
            synchronized (DeliveryUploadManager.class) {
                if (instance == null) {
                    Context context = DMSApp.getContext();
                    instance = new DeliveryUploadManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Records that fail checkSuccess are rejected before any task is built, because the UploadTask
     * constructor reads their operation records. With network the upload runs on the calling
     * thread. Without network the result reports success with no exception, observers get an error
     * notice, and the record is flagged offline and saved.
     */
    public OperationResult runSingleTask(DeliveryTaskInfo deliveryTaskInfo) {
        OperationResult operationResult;
        if (!UploadTask.checkSuccess(deliveryTaskInfo)) {
            operationResult = new OperationResult();
            operationResult.exception = new Exception("该订单数据状态出错，请刷新配送列表重试");
            return operationResult;
        }
        final UploadTask task = new UploadTask(context, deliveryTaskInfo);
        Logger.e("DataUploadManager", "runSingleTask task:" + task);
        if (CommonUtils.isNetworkAvailable(DMSApp.getContext())) {
            operationResult = task.execute();
            if (operationResult.success) {
                notifyChanged(task);
            } else {
                notifyError(operationResult.exception.getLocalizedMessage(), "-1");
            }
        } else {
            operationResult = new OperationResult(true, null);
            notifyError("上传失败...", "-1");
            deliveryTaskInfo.getOperationRecords().setOffline(true);
            deliveryTaskInfo.save();
        }
        return operationResult;
    }

    public void startUpLoadTask() {
        List<DeliveryTaskInfo> noSuccessList = new ArrayList<>();
        List<DeliveryTaskInfo> deliveryTaskInfoList = DeliveryManager.getInstance().getPendingUploadList();
        Logger.e("DataUploadManager", "startUpLoadTask size:" + deliveryTaskInfoList.size());
        // With nothing pending the method returns here, so no state change is sent and observers
        // receive no callback.
        if (deliveryTaskInfoList.isEmpty()) return;
        for (DeliveryTaskInfo deliveryTaskInfo : deliveryTaskInfoList) {
            if (deliveryTaskInfo == null) {
                continue;
            }
            if (!UploadTask.checkSuccess(deliveryTaskInfo)) {
                noSuccessList.add(deliveryTaskInfo);
                continue;
            }
            final UploadTask task = new UploadTask(context, deliveryTaskInfo);
            // contains uses UploadTask.equals, which compares order ids, so an order already in
            // the queue is not added twice.
            if (tasks.contains(task)) {
                continue;
            }
            tasks.offer(task);
        }
        if (!noSuccessList.isEmpty()) {
            // 数据不完整的订单：重置为配送中，并弹窗提示订单号
            final Activity topActivity = DMSApp.getInstance().getTopActivity();
            // Without a top activity the incomplete records are neither reset nor reported, and
            // they stay as they are.
            if (topActivity != null) {
                StringBuilder sbNoSuccessList = new StringBuilder();
                int listSize = noSuccessList.size();
                for (int i = 0; i < listSize; i++) {
                    DeliveryTaskInfo task = noSuccessList.get(i);
                    sbNoSuccessList.append(task.orderId);
                    // The separator goes only between ids: A, B and C give "A、B、C".
                    if (i < (listSize - 1)) {
                        sbNoSuccessList.append("、");
                    }
                    // Clearing the records and setting status 33 with upload status 0 puts the
                    // order back into the state DeliveryStatusUtil.isDelivering recognises.
                    task.setOperationRecords(null);
                    task.setWaybillStatusCode(33);
                    task.setUploadStatus(0);
                    task.save();
                }
                // The dialog is posted to the UI thread because Android views may only be touched
                // there.
                topActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.showCommonSingleDialog(topActivity, topActivity.getString(R.string.common_tip), topActivity.getString(R.string.hint_offline_before) + sbNoSuccessList.toString() + topActivity.getString(R.string.hint_offline_after), topActivity.getString(R.string.common_sure), null);
                    }
                });
            }
        }
        // The stored state change is sent before the drain and without an activity, so no loading
        // dialog shows and the subscription is not tracked.
        uploadDeliveryStatus(null, null);
        runPendingTasks();
    }

    /**
     * Without network the queue is emptied with one offline error sent per task, and the run then
     * completes with the success text. The polled tasks are dropped, and their stored records are
     * not touched here.
     */
    private void runPendingTasks() {
        Logger.e("DataUploadManager", "runTask");
        if (!CommonUtils.isNetworkAvailable(DMSApp.getContext())) {
            UploadTask task;
            while (tasks.size() > 0) {
                int size = tasks.size();
                if (size > 0) {
                    Logger.e("DataUploadManager", "size:" + size);
                    task = tasks.poll();
                    notifyError("离线上传...", "-1");
                }
            }
            notifyComplete(context.getString(R.string.hint_upload_success));
        } else {
            // The drain runs on a pool thread, so observer callbacks from execute arrive off the
            // UI thread.
            executor.submit(
                    () -> {
                        execute();
                    }
            );
        }
    }


    /**
     * Polls tasks until the queue is empty and uploads each one synchronously. A success goes to
     * notifyChanged, which in TaskQueue also tells CountObservers how many tasks remain. A failed
     * result or a thrown exception becomes an error notice and an entry in errorList.
     */
    private void execute() {
        List<String> errorList = new ArrayList<String>();
        Logger.e("DataUploadManager", "start runTask size:" + tasks.size());
        UploadTask task;
        while (tasks.size() > 0) {
            int size = tasks.size();
            if (size > 0) {
                Logger.e("DataUploadManager", "size:" + size);
                task = tasks.poll();
                try {
                    Logger.e("DataUploadManager", "runTask task:" + task);
                    OperationResult result = task.execute();
                    if (result.success) {
                        notifyChanged(task);
                    } else {
                        DeliveryTaskInfo deliveryTaskInfo = task.getmDeliveryTaskInfo();
                        // A failure entry reads: order-number label, order id, operation label,
                        // fail label. The catch branch below leaves out the leading label.
                        String orderId = context.getString(R.string.order_no) + deliveryTaskInfo.orderId + task.getOperate() + context.getString(R.string.hint_fail);
                        notifyError(DMSApp.getContext().getString(R.string.order_num) + orderId + "(" + result.exception.getLocalizedMessage() + ")", "-1");
                        errorList.add(orderId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String orderId = task.getmDeliveryTaskInfo().orderId + task.getOperate() + context.getString(R.string.hint_fail);
                    notifyError(DMSApp.getContext().getString(R.string.order_num) + orderId + "(" + e.getLocalizedMessage() + ")", "-1");
                    errorList.add(orderId);
                    Logger.e("DataUploadManager", "size: e" + e.getMessage());
                }
            }
        }
        // The completion text is the success message followed by one line per failure, so two
        // failures give three lines.
        String errString = context.getString(R.string.hint_upload_success);
        if (!errorList.isEmpty())
            errString = errString + "\n" + listToString(errorList, "\n");
        notifyComplete(errString);
    }

    /**
     * Joins the strings with the separator between them: ["a", "b"] with "\n" gives "a", a line
     * break, then "b".
     */
    public static String listToString(List<String> list, String separator) {
        return org.greenrobot.essentials.StringUtils.join(list.toArray(new String[0]), separator);
    }

    /**
     * Sends the deliveryman state change kept under the "deliverystatus" preference. A negative
     * value or no network means nothing is sent, and onFinish runs at once. Status 3 closes order
     * taking, 2 sends backToStore, and any other non-negative value sends leaveShop. A successful
     * response resets the preference to -1 so the change is not sent again, and onFinish runs from
     * the completion callback.
     */
    public static void uploadDeliveryStatus(final BaseActivity activity, final Runnable onFinish) {
        if (!CommonUtils.isNetworkAvailable(DMSApp.getContext())) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        final int status = PreferenceHelper.getInt("deliverystatus", -1);
        if (status < 0) {
            if (onFinish != null) {
                onFinish.run();
            }
            return;
        }
        // The TypeToken keeps the generic BaseData<Object> type so the subscriber can parse the
        // response.
        Type type = new TypeToken<BaseData<Object>>() {
        }.getType();
        LoadingDialog mLoadingDialog = null;
        if (activity != null) {
            mLoadingDialog = activity.getLoadingDialog();
        }
        if (status == 3) {
            // This branch ignores the activity, so it shows no loading dialog and tracks no
            // subscription.
            TakeOrderHelper.closeTakeOrder(new NoOpListener<String>() {
                @Override
                public void onANext(String data) {
                    super.onANext(data);
                    PreferenceHelper.saveInt("deliverystatus", -1);
                }

                @Override
                public void onAComplete() {
                    if (onFinish != null) {
                        onFinish.run();
                    }
                }
            });
        } else {
            String actionName;
            if (status == 2) {
                actionName = "priberix-fulfillment-osa-api-DeliveryAllotSignInService-backToStore";
            } else {
                actionName = "priberix-fulfillment-osa-api-DeliveryAllotSignInService-leaveShop";
            }
            ApiSubscriber<BaseData<Object>> disposable = HttpManager.createService(DeliverymanApi.class)
                    .changeDeliverymanState(actionName, SchedulerUtils.toJson(new BaseTokenParams(DMSApp.getInstance().getUserInfo().getToken())))
                    .compose(SchedulerUtils.switchSchedulers(mLoadingDialog))
                    .subscribeWith(new ApiSubscriber<BaseData<Object>>(type) {
                        @Override
                        public void onANext(BaseData<Object> data) {
                            super.onANext(data);
                            PreferenceHelper.saveInt("deliverystatus", -1);
                        }

                        @Override
                        public void onAComplete() {
                            super.onAComplete();
                            if (onFinish != null) {
                                onFinish.run();
                            }
                        }
                    });
            if (activity != null) {
                activity.addDisposable(disposable);
            }
        }
    }
}
