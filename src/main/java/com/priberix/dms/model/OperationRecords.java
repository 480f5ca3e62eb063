package com.priberix.dms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.util.BaseObjIdHelper;

import org.litepal.crud.DataSupport;

/**
 * Records what the courier did on a task, stored with LitePal and passed as a Parcelable.
 * TaskUpload reads the reject fields for REJECTED tasks and the redeliver fields for REDELIVERY
 * tasks.
 */
public class OperationRecords extends DataSupport implements Parcelable {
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
     * row id, reject reason and key, redeliver reason and key, time key, time, date, process time.
     */
    OperationRecords(Parcel source) {
        BaseObjIdHelper.setBaseObjId(this,source.readLong());
        this.rejectReason = source.readString();
        this.rejectReasonKey = source.readInt();
        this.redeliverReason = source.readString();
        this.redeliverReasonKey = source.readInt();
        this.redeliverTimeKey = source.readString();
        this.redeliverTime = source.readString();
        this.redeliverDate = source.readString();
        this.redeliverProcessTime = source.readLong();
    }

    /**
     * Widened to public so code outside the class can read the LitePal row id. It only forwards to
     * the superclass.
     */
    @Override
    public long getBaseObjId() {
        return super.getBaseObjId();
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
        // Row id first, then the fields in exactly the order the Parcel constructor reads them.
        // Adding a field means adding it at the same position on both sides.
        dest.writeLong(this.getBaseObjId());
        dest.writeString(this.rejectReason);
        dest.writeInt(this.rejectReasonKey);
        dest.writeString(this.redeliverReason);
        dest.writeInt(this.redeliverReasonKey);
        dest.writeString(this.redeliverTimeKey);
        dest.writeString(this.redeliverTime);
        dest.writeString(this.redeliverDate);
        dest.writeLong(this.redeliverProcessTime);
    }
}
