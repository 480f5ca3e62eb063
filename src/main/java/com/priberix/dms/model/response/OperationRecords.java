package com.priberix.dms.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Records what the courier did on a task, stored with the task as JSON (OperatePropertyToStr) and
 * passed as a Parcelable. UploadTask reads the reject fields for REJECTED tasks, the redeliver
 * fields for REDELIVERY tasks, and the receiver, comment, photos and signature for delivered ones.
 */
public class OperationRecords implements Parcelable {
    /*
    * 拒单原因
    * */
    private String rejectReason;
    /**
     * Key sent together with rejectReason in RejectData.
     */
    private int rejectReasonKey;

    /*
    * 补送原因
    * */
    private String redeliverReason;
    private int redeliverReasonKey; //原因key值

    /**
     * A string key, unlike the int reason keys, so it is parcelled with writeString.
     */
    private String redeliverTimeKey; //时间的key值，时间段
    private String redeliverTime;   //补送时间
    private String redeliverDate;   //补送日期
    /**
     * Copied unchanged into RedeliverData.redeliverProcessTime.
     */
    private long redeliverProcessTime;   //补送时间的处理时间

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

    public OperationRecords() {

    }

    /**
     * Package-private, so code outside the package builds instances through CREATOR. Read order:
     * reject reason and key, redeliver reason and key, time key, time, date, process time, then
     * receiver, comment, operation time, offline flag, photos and signature.
     */
    OperationRecords(Parcel source) {
        this.rejectReason = source.readString();
        this.rejectReasonKey = source.readInt();
        this.redeliverReason = source.readString();
        this.redeliverReasonKey = source.readInt();
        this.redeliverTimeKey = source.readString();
        this.redeliverTime = source.readString();
        this.redeliverDate = source.readString();
        this.redeliverProcessTime = source.readLong();
        this.consignee = source.readInt();
        this.comment = source.readString();
        this.processTime = source.readLong();
        this.offline = source.readByte() != 0;
        this.deliveredPhotos = source.createStringArrayList();
        this.deliveredSignature = source.readString();
    }

    public String getRedeliverDate() {
        return redeliverDate;
    }

    public long getRedeliverProcessTime() {
        return redeliverProcessTime;
    }

    public String getRedeliverReason() {
        return redeliverReason;
    }

    public int getRedeliverReasonKey() {
        return redeliverReasonKey;
    }

    public String getRedeliverTime() {
        return redeliverTime;
    }

    public String getRedeliverTimeKey() {
        return redeliverTimeKey;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public int getRejectReasonKey() {
        return rejectReasonKey;
    }

    public void setRedeliverDate(String redeliverDate) {
        this.redeliverDate = redeliverDate;
    }

    public void setRedeliverProcessTime(long redeliverProcessTime) {
        this.redeliverProcessTime = redeliverProcessTime;
    }

    public void setRedeliverReason(String redeliverReason) {
        this.redeliverReason = redeliverReason;
    }

    public void setRedeliverReasonKey(int redeliverReasonKey) {
        this.redeliverReasonKey = redeliverReasonKey;
    }

    public void setRedeliverTime(String redeliverTime) {
        this.redeliverTime = redeliverTime;
    }


    public void setRedeliverTimeKey(String redeliverTimeKey) {
        this.redeliverTimeKey = redeliverTimeKey;
    }


    public void setRejectReason(String rejectReason) {
        this.rejectReason = rejectReason;
    }

    public void setRejectReasonKey(int rejectReasonKey) {
        this.rejectReasonKey = rejectReasonKey;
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
                ", redeliverTimeKey='" + redeliverTimeKey + '\'' +
                ", redeliverTime='" + redeliverTime + '\'' +
                ", redeliverDate='" + redeliverDate + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields in exactly the order the Parcel constructor reads them.
        // Adding a field means adding it at the same position on both sides.
        dest.writeString(this.rejectReason);
        dest.writeInt(this.rejectReasonKey);
        dest.writeString(this.redeliverReason);
        dest.writeInt(this.redeliverReasonKey);
        dest.writeString(this.redeliverTimeKey);
        dest.writeString(this.redeliverTime);
        dest.writeString(this.redeliverDate);
        dest.writeLong(this.redeliverProcessTime);
        dest.writeInt(this.consignee);
        dest.writeString(this.comment);
        dest.writeLong(this.processTime);
        dest.writeByte((byte) (this.offline ? 1 : 0));
        dest.writeStringList(this.deliveredPhotos);
        dest.writeString(this.deliveredSignature);
    }
}
