/*
 * Groups a list of RedeliverDateGroup entries under one trade type and is Parcelable, writing each
 * group through RedeliverDateGroup's own Parcelable code. Equality and hashing use only tradeType.
 * Two instances with the same trade type but different spans therefore count as equal in sets and
 * maps.
 */
package com.priberix.dms.model.basic;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Objects;

public class TimeSpansByTradeType implements Parcelable {
    public String tradeType;
    public List<RedeliverDateGroup> timeSpans;

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final TimeSpansByTradeType that = (TimeSpansByTradeType) o;
        // Objects.equals treats two null trade types as equal. The branch for older versions calls
        // equals on tradeType directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Objects.equals(tradeType, that.tradeType);
        } else {
            return tradeType.equals(that.tradeType);
        }
    }

    @Override
    public int hashCode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Hashes only tradeType, which keeps it consistent with equals ignoring timeSpans.
            return Objects.hash(tradeType);
        } else {
            return tradeType.hashCode();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tradeType);
        // writeTypedList writes a count, then each group's fields. The constructor must read them
        // back in the same order with the matching CREATOR.
        dest.writeTypedList(this.timeSpans);
    }

    public TimeSpansByTradeType() {
    }

    protected TimeSpansByTradeType(Parcel in) {
        this.tradeType = in.readString();
        // Rebuilds the list with RedeliverDateGroup.CREATOR, matching the typed write.
        this.timeSpans = in.createTypedArrayList(RedeliverDateGroup.CREATOR);
    }

    public static final Parcelable.Creator<TimeSpansByTradeType> CREATOR = new Parcelable.Creator<TimeSpansByTradeType>() {
        @Override
        public TimeSpansByTradeType createFromParcel(Parcel source) {
            return new TimeSpansByTradeType(source);
        }

        @Override
        public TimeSpansByTradeType[] newArray(int size) {
            return new TimeSpansByTradeType[size];
        }
    };

    @Override
    public String toString() {
        return "TimeSpansByTradeType{" +
                "tradeType='" + tradeType + '\'' +
                ", timeSpans=" + timeSpans +
                '}';
    }
}
