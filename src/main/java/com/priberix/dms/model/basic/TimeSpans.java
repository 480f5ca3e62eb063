/*
 * One selectable redelivery time: an integer key with its display text. It is stored by LitePal,
 * can be passed as a Parcel, and works both as a picker entry and through KeyValue. It is the leaf
 * of the redelivery tree, so it loads and saves nothing else.
 */
package com.priberix.dms.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import org.litepal.crud.DataSupport;

public class TimeSpans extends DataSupport implements Parcelable, IPickerViewData, KeyValue {

    public static final Creator<TimeSpans> CREATOR = new Creator<TimeSpans>() {
        @Override
        public TimeSpans createFromParcel(Parcel in) {
            return new TimeSpans(in);
        }

        @Override
        public TimeSpans[] newArray(int size) {
            return new TimeSpans[size];
        }
    };

    private String redeliverTime;
    private int redeliverTimeKey;

    public TimeSpans() {
    }

    /**
     * Reads the text and then the key, matching writeToParcel. The parcel holds only these two
     * values, not the database id.
     */
    protected TimeSpans(Parcel in) {
        this.redeliverTime = in.readString();
        this.redeliverTimeKey = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.redeliverTime);
        dest.writeInt(this.redeliverTimeKey);
    }

    /**
     * Turns the int key into text, so 3 becomes "3".
     */
    @Override
    public String getKey() {
        return "" + redeliverTimeKey;
    }

    /**
     * The picker label and the KeyValue value both return the time text.
     */
    @Override
    public String getPickerViewText() {
        return redeliverTime;
    }

    public String getRedeliverTime() {
        return redeliverTime;
    }

    public int getRedeliverTimeKey() {
        return redeliverTimeKey;
    }

    @Override
    public String getValue() {
        return redeliverTime;
    }

    public void setRedeliverTime(String redeliverTime) {
        this.redeliverTime = redeliverTime;
    }

    public void setRedeliverTimeKey(int redeliverTimeKey) {
        this.redeliverTimeKey = redeliverTimeKey;
    }

    @Override
    public String toString() {
        return "TimeSpans{" +
                "redeliverTime='" + redeliverTime + '\'' +
                ", redeliverTimeKey=" + redeliverTimeKey +
                '}';
    }
}
