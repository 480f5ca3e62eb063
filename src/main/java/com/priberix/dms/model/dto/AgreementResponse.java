/*
 * Holds one agreement record that Android can pass between components as a Parcelable. The Parcel
 * constructor and writeToParcel handle the same seven fields in the same order, so the two must
 * change together.
 */
package com.priberix.dms.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

public class AgreementResponse implements Parcelable {

    public String agreementDescription;
    public String agreementName;
    public int applicationHex;
    public int id;
    public String lastVersionName;
    public double lastVersionNumber;
    public String url;

    public AgreementResponse() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering either side shifts every later
     * value; reading id before applicationHex, for example, would swap the two ints.
     */
    protected AgreementResponse(Parcel in) {
        agreementDescription = in.readString();
        agreementName = in.readString();
        applicationHex = in.readInt();
        id = in.readInt();
        lastVersionName = in.readString();
        lastVersionNumber = in.readDouble();
        url = in.readString();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single instances and arrays from
     * a Parcel.
     */
    public static final Creator<AgreementResponse> CREATOR = new Creator<AgreementResponse>() {
        @Override
        public AgreementResponse createFromParcel(Parcel in) {
            return new AgreementResponse(in);
        }

        @Override
        public AgreementResponse[] newArray(int size) {
            return new AgreementResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agreementDescription);
        dest.writeString(agreementName);
        dest.writeInt(applicationHex);
        dest.writeInt(id);
        dest.writeString(lastVersionName);
        dest.writeDouble(lastVersionNumber);
        dest.writeString(url);
    }
}
