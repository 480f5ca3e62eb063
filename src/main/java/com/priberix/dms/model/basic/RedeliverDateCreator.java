/*
 * Parcelable.Creator for RedeliverDate that rebuilds one instance through its Parcel constructor
 * and allocates typed arrays of the requested size.
 */
package com.priberix.dms.model.basic;

import android.os.Parcel;
import android.os.Parcelable;

final class RedeliverDateCreator implements Parcelable.Creator<RedeliverDate> {
    @Override
    public RedeliverDate createFromParcel(Parcel source) {
        return new RedeliverDate(source);
    }

    @Override
    public RedeliverDate[] newArray(int size) {
        return new RedeliverDate[size];
    }
}
