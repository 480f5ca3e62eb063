/*
 * Turns one locally stored delivery record into an upload job. The constructor copies the record
 * and its operation records into an OfflineData payload, so those records must be present; callers
 * run checkSuccess first. execute posts the payload to the server and then deletes or resets the
 * local record, depending on the response and the offline flag. Equality is by order id, which
 * lets DeliveryUploadManager skip duplicates in its queue.
 */
package com.priberix.dms.biz.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.biz.delivery.OperationResult;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.param.OfflineData;
import com.priberix.dms.model.param.OfflineDataParam;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.response.OperationRecords;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.d.api.CommonApi;
import com.priberix.dms.net.exception.EmptyResponseException;
import com.priberix.dms.net.exception.ServerException;
import com.priberix.dms.net.log.ResponseParser;
import com.priberix.dms.ui.activity.helper.CustomReporterHelper;
import com.priberix.http.HttpManager;

public class UploadTask {

    private DeliveryTaskInfo deliveryTaskInfo;
    private OfflineData offlineData;
    private Context context;

    private static final String TAG = UploadTask.class.getSimpleName();

    public DeliveryTaskInfo getmDeliveryTaskInfo() {
        return deliveryTaskInfo;
    }


    /**
     * Maps the status to a localized operation label: 64 gives the delivered label, 35 the denied
     * one, and every other code, 17 included, the redelivery one.
     */
    public String getOperate() {
        String operate;
        int statusCode = deliveryTaskInfo.getWaybillStatusCode();
        if (statusCode == 64) {
            operate = context.getString(R.string.delivery_well);
        } else if (statusCode == 35) {
            operate = context.getString(R.string.delivery_denied);
        } else {
            operate = context.getString(R.string.delivery_again);
        }
        return operate;
    }

    /**
     * True only for status 64, 35 or 17 with operation records whose process time is positive. For
     * example, status 33, missing records or a process time of 0 all give false.
     */
    public static boolean checkSuccess(DeliveryTaskInfo deliveryTaskInfo) {
        int statusCode = deliveryTaskInfo.getWaybillStatusCode();
        if (statusCode != 64
                && statusCode != 35
                && statusCode != 17) {
            return false;
        }
        OperationRecords record = deliveryTaskInfo.getOperationRecords();
        if (record == null) return false;
        if (record.getProcessTime() > 0) {
            return true;
        }
        return false;
    }

    public UploadTask(Context context, DeliveryTaskInfo deliveryTaskInfo) {
        this.context = context;
        this.deliveryTaskInfo = deliveryTaskInfo;
        this.offlineData = new OfflineData();
        offlineData.orderId = this.deliveryTaskInfo.getOrderId();
        offlineData.waybillStatusCode = this.deliveryTaskInfo.getWaybillStatusCode();
        offlineData.erpStoreId = this.deliveryTaskInfo.getStoreId();
        // The remark is copied only when it is non-empty; otherwise the payload keeps its default.
        if (!TextUtils.isEmpty(this.deliveryTaskInfo.getRemark())) {
            offlineData.remark = this.deliveryTaskInfo.getRemark();
        }
        offlineData.latitude = this.deliveryTaskInfo.getDeliveredLat();
        offlineData.longitude = this.deliveryTaskInfo.getDeliveredLng();
        OperationRecords record = this.deliveryTaskInfo.getOperationRecords();
        long processTime = record.getProcessTime();
        // A non-positive process time falls back to the current time and is reported through
        // CustomReporterHelper.
        if (processTime <= 0) {
            processTime = System.currentTimeMillis();
            CustomReporterHelper.checkUpload("TaskUpload processTime is less than 0，使用当前时间操作 mDeliveryTaskInfo" + this.deliveryTaskInfo);
        }
        offlineData.processTime = processTime;
        offlineData.consigneeComment = record.getComment();
        offlineData.consignee = record.getConsignee();
        offlineData.isOffline = record.isOffline();

        // Only the fields for the record's status are copied. Status 35 adds the reject reason and
        // key; 64 adds photos and signature only when DMSApp.localeEnabled is set; 17 adds the
        // redelivery date, time, reason and key. Other codes add nothing.
        switch (offlineData.waybillStatusCode) {
            case 35: {
                offlineData.reason = record.getRejectReason();
                offlineData.reasonId = record.getRejectReasonKey();
                break;
            }
            case 64: {
                if (DMSApp.localeEnabled) {
                    offlineData.deliveredPhotos = record.getDeliveredPhotos();
                    offlineData.deliveredSignature = record.getDeliveredSignature();
                }
                break;
            }
            case 17: {
                offlineData.redeliveryTime = record.getRedeliverTime();
                offlineData.redeliveryDate = record.getRedeliverDate();
                offlineData.reason = record.getRedeliverReason();
                offlineData.reasonId = record.getRedeliverReasonKey();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends the payload with a blocking call on the calling thread. Exceptions are caught and
     * returned in the result instead of thrown, and every failure path sets an exception.
     */
    public OperationResult execute() {
        OperationResult result = new OperationResult();
        try {
            Logger.e(TAG, "execute offlineData param=" + offlineData.toString());
            DMSResponse response = ResponseParser.parseOfflineData(
                    HttpManager.createService(CommonApi.class)
                            .uploadOfflineData("fulfillment-waybill-DeliveryCoreService-uploadOfflineData", SchedulerUtils.toJson(new OfflineDataParam(offlineData)))
                            .execute()
            );
            // A null response counts as failure.
            boolean isSuccess = (response != null && response.isSuccess());

            Logger.e(TAG, "execute offlineData result=" + isSuccess);

            if (isSuccess) {
                // On success the local record is deleted, and a broadcast tells listeners that the
                // delivery count changed.
                DeliveryTaskInfo.deleteByOrderId(deliveryTaskInfo.orderId);
                context.sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                result.success = true;
            } else {
                // Records not flagged offline go back to status 33 with upload status 0; offline
                // records keep their recorded result.
                if (!deliveryTaskInfo.operationRecords.isOffline()) {
                    deliveryTaskInfo.setWaybillStatusCode(33);
                    deliveryTaskInfo.setUploadStatus(0);
                    deliveryTaskInfo.save();
                }
                Exception exception;
                if (response != null) {
                    // Codes 3404 and 10000001 also delete the local record, but the result still
                    // reports failure with the server's message.
                    if ("3404".equals(response.getCode())) {
                        DeliveryTaskInfo.deleteByOrderId(deliveryTaskInfo.orderId);
                    } else if ("10000001".equals(response.getCode())) {
                        DeliveryTaskInfo.deleteByOrderId(deliveryTaskInfo.orderId);
                    }
                    exception = new ServerException(new Exception(), response.getMessage());
                } else {
                    exception = new EmptyResponseException(new Exception());
                }
                result.exception = exception;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result.exception = e;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // Tasks are equal when their records share an order id, whatever their status or payload;
        // the queue's contains check relies on this.
        if (o != null && o instanceof UploadTask) {
            UploadTask other = ((UploadTask) o);
            DeliveryTaskInfo otherTaskInfo = other.deliveryTaskInfo;
            if (otherTaskInfo == null) {
                return false;
            } else {
                return otherTaskInfo.getOrderId().equals(this.deliveryTaskInfo.getOrderId());
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "TaskUpload{" +
                "mDeliveryTaskInfo=" + deliveryTaskInfo +
                ", mOfflineData=" + offlineData +
                '}';
    }

}
