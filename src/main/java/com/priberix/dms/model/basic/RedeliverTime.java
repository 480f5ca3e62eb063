/*
 * Key/value pair for a redelivery time option, stored through LitePal's DataSupport and passed
 * between components as a Parcelable. getKey and getValue expose the same two fields for the
 * KeyValue interface. The parcel constructor reads the key first and then the time, matching the
 * write order in writeToParcel, so the two must be changed together.
 */
package com.priberix.dms.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * pojo, 再配时间
 */
public class RedeliverTime extends DataSupport implements Parcelable, KeyValue {

    private String redeliverTimeKey;

    private String redeliverTime;

    /**
     * Delegates to RedeliverTimeCreator, which rebuilds each instance through the Parcel
     * constructor.
     */
    public static final Creator<RedeliverTime> CREATOR = new RedeliverTimeCreator();

    /**
     * Leaves both fields null until the setters are called.
     */
    public RedeliverTime() {
    }

    public RedeliverTime(Parcel in) {
        redeliverTimeKey = in.readString();
        redeliverTime = in.readString();
    }

    public RedeliverTime(String redeliverTimeKey, String redeliverTime) {
        this.redeliverTimeKey = redeliverTimeKey;
        this.redeliverTime = redeliverTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getKey() {
        return redeliverTimeKey;
    }

    public String getRedeliverTime() {
        return redeliverTime;
    }

    public String getRedeliverTimeKey() {
        return redeliverTimeKey;
    }

    @Override
    public String getValue() {
        return redeliverTime;
    }

    public void setRedeliverTime(String redeliverTime) {
        this.redeliverTime = redeliverTime;
    }

    public void setRedeliverTimeKey(String redeliverTimeKey) {
        this.redeliverTimeKey = redeliverTimeKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redeliverTimeKey);
        dest.writeString(redeliverTime);
    }
}
