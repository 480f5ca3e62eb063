/*
 * Holds one date string with its list of time strings. It can be passed between Android components
 * as a Parcelable, and it gives the picker view the date as its label. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, date first.
 */
package com.priberix.dms.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class RedeliverDateGroup implements Parcelable, IPickerViewData {

    private String redeliverDate;
    private List<String> redeliverTime;

    public String getRedeliverDate() {
        return redeliverDate;
    }

    public void setRedeliverDate(String redeliverDate) {
        this.redeliverDate = redeliverDate;
    }

    public List<String> getRedeliverTime() {
        return redeliverTime;
    }

    public void setRedeliverTime(List<String> redeliverTime) {
        this.redeliverTime = redeliverTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor: the string first, then the string list.
        dest.writeString(this.redeliverDate);
        dest.writeStringList(this.redeliverTime);
    }

    public RedeliverDateGroup() {
    }

    protected RedeliverDateGroup(Parcel in) {
        this.redeliverDate = in.readString();
        // createStringArrayList returns a new ArrayList, or null when a null list was written.
        this.redeliverTime = in.createStringArrayList();
    }

    /**
     * TimeSpansByTradeType uses this creator to rebuild each group from a parcel.
     */
    public static final Parcelable.Creator<RedeliverDateGroup> CREATOR = new Parcelable.Creator<RedeliverDateGroup>() {
        @Override
        public RedeliverDateGroup createFromParcel(Parcel source) {
            return new RedeliverDateGroup(source);
        }

        @Override
        public RedeliverDateGroup[] newArray(int size) {
            return new RedeliverDateGroup[size];
        }
    };

    @Override
    public String toString() {
        return "RedeliverDateGroup{" +
                "redeliverDate='" + redeliverDate + '\'' +
                ", redeliverTime=" + redeliverTime +
                '}';
    }

    /**
     * pickview调用
     */
    @Override
    public String getPickerViewText() {
        // Only the date forms the label; the time list plays no part in it.
        return redeliverDate;
    }
}
