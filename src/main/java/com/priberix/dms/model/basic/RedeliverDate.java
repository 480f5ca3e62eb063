/*
 * Key/value pair for a redelivery date option, stored through LitePal's DataSupport and passed
 * between components as a Parcelable. getKey and getValue expose the same two fields for the
 * KeyValue interface. The parcel constructor reads the strings in the same order that
 * writeToParcel writes them, key first and then date, so the two must be changed together.
 */
package com.priberix.dms.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

import org.litepal.crud.DataSupport;

/**
 * pojo, 再配日期
 */
public class RedeliverDate extends DataSupport implements Parcelable, KeyValue {

    private String redeliverDateKey;

    private String redeliverDate;

    /**
     * Delegates to RedeliverDateCreator, which rebuilds each instance through the Parcel
     * constructor.
     */
    public static final Creator<RedeliverDate> CREATOR = new RedeliverDateCreator();

    public RedeliverDate(Parcel in) {
        redeliverDateKey = in.readString();
        redeliverDate = in.readString();
    }

    /**
     * Either argument may be null; Parcel string reads and writes carry null through.
     */
    public RedeliverDate(String redeliverDateKey, String redeliverDate) {
        this.redeliverDateKey = redeliverDateKey;
        this.redeliverDate = redeliverDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getKey() {
        return redeliverDateKey;
    }

    public String getRedeliverDate() {
        return redeliverDate;
    }

    public String getRedeliverDateKey() {
        return redeliverDateKey;
    }

    @Override
    public String getValue() {
        return redeliverDate;
    }

    public void setRedeliverDate(String redeliverDate) {
        this.redeliverDate = redeliverDate;
    }

    public void setRedeliverDateKey(String redeliverDateKey) {
        this.redeliverDateKey = redeliverDateKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(redeliverDateKey);
        dest.writeString(redeliverDate);
    }
}
