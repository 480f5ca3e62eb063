package com.priberix.dms.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What the courier recorded on a task before its status is uploaded (see UploadTask): the reject
 * or redelivery reason, the receiver and comment, photos and signature, and when it was done.
 * Stored with the task as JSON (OperatePropertyToStr) and carried in its Parcel.
 */
public class OperationRecords implements Parcelable {

    private String rejectReason;
    private int rejectReasonKey;

    private String redeliverReason;
    private int redeliverReasonKey;
    private String redeliverTime;
    private String redeliverDate;

    /**
     * 签收人, the Receiver id picked on the confirm screen (1-5).
     */
    private int consignee;
    private String comment;

    /**
     * Server time of the operation, in ms.
     */
    private long processTime;

    /**
     * Set when the operation was saved without network, so a failed upload keeps the status.
     */
    private boolean offline;

    private List<String> deliveredPhotos;
    private String deliveredSignature;

    public OperationRecords() {
    }

    protected OperationRecords(Parcel in) {
        rejectReason = in.readString();
        rejectReasonKey = in.readInt();
        redeliverReason = in.readString();
        redeliverReasonKey = in.readInt();
        redeliverTime = in.readString();
        redeliverDate = in.readString();
        consignee = in.readInt();
        comment = in.readString();
        processTime = in.readLong();
        offline = in.readByte() != 0;
        deliveredPhotos = in.createStringArrayList();
        deliveredSignature = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(rejectReason);
        dest.writeInt(rejectReasonKey);
        dest.writeString(redeliverReason);
        dest.writeInt(redeliverReasonKey);
        dest.writeString(redeliverTime);
        dest.writeString(redeliverDate);
        dest.writeInt(consignee);
        dest.writeString(comment);
        dest.writeLong(processTime);
        dest.writeByte((byte) (offline ? 1 : 0));
        dest.writeStringList(deliveredPhotos);
        dest.writeString(deliveredSignature);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OperationRecords> CREATOR = new Creator<OperationRecords>() {
        @Override
        public OperationRecords createFromParcel(Parcel in) {
            return new OperationRecords(in);
        }

        @Override
        public OperationRecords[] newArray(int size) {
            return new OperationRecords[size];
        }
    };

    public String getRejectReason() {
        return rejectReason;
    }

    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public int getRejectReasonKey() {
        return rejectReasonKey;
    }

    public void setRejectReasonKey(int rejectReasonKey) {
        this.rejectReasonKey = rejectReasonKey;
    }

    public String getRedeliverReason() {
        return redeliverReason;
    }

    public void setRedeliverReason(String redeliverReason) {
        this.redeliverReason = redeliverReason;
    }

    public int getRedeliverReasonKey() {
        return redeliverReasonKey;
    }

    public void setRedeliverReasonKey(int redeliverReasonKey) {
        this.redeliverReasonKey = redeliverReasonKey;
    }

    public String getRedeliverTime() {
        return redeliverTime;
    }

    public void setRedeliverTime(String redeliverTime) {
        this.redeliverTime = redeliverTime;
    }

    public String getRedeliverDate() {
        return redeliverDate;
    }

    public void setRedeliverDate(String redeliverDate) {
        this.redeliverDate = redeliverDate;
    }

    public int getConsignee() {
        return consignee;
    }

    public void setConsignee(int consignee) {
        this.consignee = consignee;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getProcessTime() {
        return processTime;
    }

    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public boolean isOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public List<String> getDeliveredPhotos() {
        return deliveredPhotos;
    }

    public void setDeliveredPhotos(List<String> deliveredPhotos) {
        this.deliveredPhotos = deliveredPhotos;
    }

    public String getDeliveredSignature() {
        return deliveredSignature;
    }

    public void setDeliveredSignature(String deliveredSignature) {
        this.deliveredSignature = deliveredSignature;
    }

    @Override
    public String toString() {
        return "OperationRecords{" +
                "rejectReason='" + rejectReason + '\'' +
                ", rejectReasonKey=" + rejectReasonKey +
                ", redeliverReason='" + redeliverReason + '\'' +
                ", redeliverReasonKey=" + redeliverReasonKey +
                ", redeliverTime='" + redeliverTime + '\'' +
                ", redeliverDate='" + redeliverDate + '\'' +
                ", consignee=" + consignee +
                ", comment='" + comment + '\'' +
                ", processTime=" + processTime +
                ", offline=" + offline +
                ", deliveredPhotos=" + deliveredPhotos +
                ", deliveredSignature='" + deliveredSignature + '\'' +
                '}';
    }
}
