/*
 * Parcelable.Creator for RedeliverTime that rebuilds one instance through its Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package com.priberix.dms.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

final class RedeliverTimeCreator implements Parcelable.Creator<RedeliverTime> {
    @Override
    public RedeliverTime createFromParcel(Parcel source) {
        return new RedeliverTime(source);
    }

    @Override
    public RedeliverTime[] newArray(int size) {
        return new RedeliverTime[size];
    }
}
