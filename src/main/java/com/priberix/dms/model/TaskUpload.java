/*
 * Packages one locally recorded delivery task into an OfflineData body, sends it to the
 * uploadOfflineData endpoint, and reports the outcome through an optional TaskCallBack. The
 * constructor copies the common order fields and, by status code, the sign-off, redelivery or
 * rejection details. execute then marks the task UPLOADING, sends the request and settles the
 * upload status from the reply code. On success or on an already-uploaded code, it saves the
 * status through DeliveryCache under a lock on the DeliveryCache class and broadcasts a
 * count-change intent.
 */
package com.priberix.dms.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priberix.dms.R;
import com.priberix.dms.cache.DeliveryCache;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.model.param.CompleteData;
import com.priberix.dms.model.param.OfflineData;
import com.priberix.dms.model.param.OfflineDataParam;
import com.priberix.dms.model.param.RedeliverData;
import com.priberix.dms.model.param.RejectData;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.error.ErrorResult;
import com.priberix.dms.net.error.MessageErrorResult;
import com.priberix.dms.net.error.NetErrorResult;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.prefs.PreferenceHelper;

/**
 * 离线订单上传类
 */
public class TaskUpload {
    private static final String TAG=TaskUpload.class.getSimpleName();

    /**
     * Used by execute to read string resources and to send broadcasts.
     */
    private Context ctx;
    private DeliveryTaskInfo mDeliveryTaskInfo;
    /**
     * Filled in the constructor, and execute sends it without reading the task's fields again.
     */
    private OfflineData mOfflineData;
    private Handler mHandler=new Handler(Looper.getMainLooper());

    private TaskCallBack taskCallBack;

    public TaskUpload(Context ctx, DeliveryTaskInfo deliveryTaskInfo) {
        this.ctx = ctx;
        mDeliveryTaskInfo = deliveryTaskInfo;

        //根据配送任务父类相关字段,设置订单上传基本属性
        mOfflineData=new OfflineData();
        mOfflineData.orderId=mDeliveryTaskInfo.getOrderId();
        mOfflineData.orderStatus=mDeliveryTaskInfo.getOrderStatus();
        mOfflineData.orderStatusCode=mDeliveryTaskInfo.getOrderStatusCode();
        mOfflineData.erpStoreId=mDeliveryTaskInfo.getErpStoreId();

        //备注,可能没有
        if (!TextUtils.isEmpty(mDeliveryTaskInfo.getRemark()))mOfflineData.remark=mDeliveryTaskInfo.getRemark();

        //根据配送任务子类,设置补送,拒收,签收相关字段
        switch (mOfflineData.orderStatusCode){

            // Only DELIVERY_WELL, REDELIVERY and REJECTED get a detail section, so any other code
            // sends the common fields alone.
            case TaskStatus.DELIVERY_WELL://配送完成(签收订单)
                CompleteData completeData=new CompleteData();
                completeData.totalPrice=mDeliveryTaskInfo.getTotalPrice();
                completeData.orderPrice=mDeliveryTaskInfo.getOrderPrice();
                completeData.alreadySendTaskTime=mDeliveryTaskInfo.getAlreadySendTaskTime();
                completeData.cardCollectionModeList=mDeliveryTaskInfo.getCardCollectionModeList();
                completeData.collectionModeList=mDeliveryTaskInfo.getCollectionModeList();
                completeData.deliveredDist=mDeliveryTaskInfo.getDeliveredDist();

                completeData.deliveredLat=mDeliveryTaskInfo.getDeliveredLat();
                completeData.deliveredLng=mDeliveryTaskInfo.getDeliveredLng();
                completeData.inCusPos=mDeliveryTaskInfo.getInCusPos();
                completeData.paymentType=mDeliveryTaskInfo.getPaymentType();
                // The task keeps its image list as a JSON array string, which is parsed here into
                // a list of strings for the request body.
                completeData.imageList= JSON.parseArray(mDeliveryTaskInfo.getImageList(), String.class);

                mOfflineData.completeData=completeData;

                break;
            case TaskStatus.REDELIVERY://补送

                RedeliverData redeliverData=new RedeliverData();

                // Redelivery and rejection read from getOperationRecords, so those tasks need
                // operation records set before construction or this line throws a
                // NullPointerException.
                redeliverData.redeliverDate=mDeliveryTaskInfo.getOperationRecords().getRedeliverDate();
                redeliverData.redeliverReason=mDeliveryTaskInfo.getOperationRecords().getRedeliverReason();
                redeliverData.redeliverReasonKey=mDeliveryTaskInfo.getOperationRecords().getRedeliverReasonKey();
                redeliverData.redeliverTime=mDeliveryTaskInfo.getOperationRecords().getRedeliverTime();
                redeliverData.redeliverTimeKey=mDeliveryTaskInfo.getOperationRecords().getRedeliverTimeKey();
                redeliverData.redeliverProcessTime=mDeliveryTaskInfo.getOperationRecords().getRedeliverProcessTime();


                redeliverData.deliveredLat=mDeliveryTaskInfo.getDeliveredLat();
                redeliverData.deliveredLng=mDeliveryTaskInfo.getDeliveredLng();

                mOfflineData.redeliverData=redeliverData;

                break;
            case TaskStatus.REJECTED://拒收

                RejectData rejectData=new RejectData();
                rejectData.rejectionTaskTime=mDeliveryTaskInfo.getRejectionTaskTime();

                rejectData.rejectReason=mDeliveryTaskInfo.getOperationRecords().getRejectReason();
                rejectData.rejectReasonKey=mDeliveryTaskInfo.getOperationRecords().getRejectReasonKey();

                rejectData.deliveredLat=mDeliveryTaskInfo.getDeliveredLat();
                rejectData.deliveredLng=mDeliveryTaskInfo.getDeliveredLng();

                mOfflineData.rejectData=rejectData;
                break;
        }

    }

    /**
     * 根据订单Id进行比较
     */
    @Override
    public boolean equals(Object o){
        // A null, a non-TaskUpload, or another upload that wraps a null task compares unequal.
        if(o==null||!(o instanceof TaskUpload))return false;
        DeliveryTaskInfo info=((TaskUpload) o).mDeliveryTaskInfo;
        if (info==null)return false;
        return info.getOrderId()==mDeliveryTaskInfo.getOrderId();
    }


    /**
     * 执行上传任务
     */
    public boolean execute() {
        Logger.e(TAG, "execute offlineData param=" + mOfflineData.toString());
        try {
            // Every exit below moves the status on from UPLOADING, to FINISHED or back to PENDING.
            mDeliveryTaskInfo.setUploadStatus(UploadStatus.UPLOADING);
            ApiRequest mOfflineDataApiRequest= new ApiRequest(ctx, ApiEndpoints.uploadOfflineData.url, String.class
                    ,ApiEndpoints.uploadOfflineData.setParams(new OfflineDataParam(mOfflineData)));
            // The reply is read on this thread, and any exception from here on is handled by the
            // catch block, which resets the status.
            DMSResponse dmsResponse = RequestManager.getInstance().executeSync(mOfflineDataApiRequest,DMSResponse.class);
            boolean isSuccessful=dmsResponse.isSuccess();

            if(isSuccessful==false){
                // Any non-success reply first goes back to PENDING, and the code checks below may
                // then delete the task or mark it FINISHED.
                mDeliveryTaskInfo.setUploadStatus(UploadStatus.PENDING);
            }else{
                //设置(离线任务中的)上传状态
                mDeliveryTaskInfo.setUploadStatus(UploadStatus.FINISHED);

                //更新上传任务的数量
                PreferenceHelper.saveInt("task.upload.count", PreferenceHelper.getInt("task.upload.count", 0) + 1);

                // The database status and the in-memory copy are updated inside one lock on
                // DeliveryCache.class, which the already-uploaded branch below also takes, so the
                // two cannot interleave.
                synchronized (DeliveryCache.class) {
                    //更新上传状态
                    DeliveryCache.getInstance().updateDBUploadStatus(mDeliveryTaskInfo);

                    //更新本地内存的属性
                    DeliveryCache.getInstance().updateDeliveryTaskInfo(mDeliveryTaskInfo);

                }

                //离线任务变化的广播
                ctx.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));

                //回调成功
                if (taskCallBack != null) {
                    // onSuccess runs on the thread that called execute, after the counter
                    // increment and the broadcast.
                    taskCallBack.onSuccess();
                }
                return true;
            }

            // Stays null unless a known code supplies a message, and then falls back to a generic
            // network error before the callback.
            ErrorResult errorResult=null;
            //9005: 删除本地任务
            if (dmsResponse.getCode().equals("9005")) {
                // Code 9005 deletes the task from the database and the cache so it is not retried.
                // The server's result text, or a stock failure string when that text is empty,
                // becomes the error message.
                Logger.e( "offline upload failed (9005):" + mDeliveryTaskInfo);
                mDeliveryTaskInfo.delete();
                DeliveryCache.getInstance().removeTaskFromCache(mDeliveryTaskInfo);

                String message= dmsResponse.getResult();
                if(TextUtils.isEmpty(message)){
                    message=ctx.getResources().getString(R.string.common_delivery_fail);
                }
                errorResult=new MessageErrorResult(new Exception(), message);
            }
            else if ("23002".equals(dmsResponse.getCode())||"23006".equals(dmsResponse.getCode())||"23005".equals(dmsResponse.getCode())) {
                // These three codes are treated as already uploaded. The task is marked FINISHED
                // and only its database status is saved, without the in-memory update of the
                // success path, and the caller still gets onFail with an already-uploaded message.
                mDeliveryTaskInfo.setUploadStatus(UploadStatus.FINISHED);
                // 更新
                synchronized (DeliveryCache.class) {
                    DeliveryCache.getInstance().updateDBUploadStatus(mDeliveryTaskInfo);
                }
                //广播更新离线任务状态的变化
                ctx.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));

                errorResult=new MessageErrorResult(new Exception(),"数据已上传");

            }
            //离线任务上传未知的失败状态
            else {
                // Unknown codes leave the task PENDING and report a generic network error.
                Logger.e( "offline upload failed (unknown):" + mDeliveryTaskInfo);
            }
            if (errorResult==null)errorResult=new NetErrorResult(new Exception());
            if (taskCallBack != null) {
                taskCallBack.onFail(errorResult);
            }
        } catch (Exception e) {
            // Any exception reports a generic network failure. The upload status is reset to
            // PENDING so the task can be retried.
            e.printStackTrace();
            mDeliveryTaskInfo.setUploadStatus(UploadStatus.PENDING);
            if (taskCallBack != null) {
                taskCallBack.onFail(new NetErrorResult(new Exception()));
            }
        }
        // Every failure path reaches this line, including the caught exception, so only full
        // success returns true.
        return false;

    }

    public TaskCallBack getTaskCallBack() {
        return taskCallBack;
    }

    /**
     * Must be set before execute is called in order to receive that run's outcome.
     */
    public void setTaskCallBack(TaskCallBack taskCallBack) {
        this.taskCallBack = taskCallBack;
    }

    /**
     * onFail receives an ErrorResult that carries either a server or stock message or a generic
     * network error.
     */
    public interface TaskCallBack {

        public void onSuccess();

        public void onFail(Exception e);

    }

}
