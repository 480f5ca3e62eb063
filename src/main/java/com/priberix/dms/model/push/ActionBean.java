/*
 * Parcelable holder of one int action code, so the action can be passed through a Parcel.
 */
package com.priberix.dms.model.push;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The action of a push message: its code tells the app what to do (1 new task, 2 logout, ...).
 */
public class ActionBean implements Parcelable {

    private int code;

    public ActionBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries only code; the read in the Parcel constructor must stay in step with
        // this write.
        dest.writeInt(this.code);
    }

    protected ActionBean(Parcel in) {
        this.code = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances, and arrays of the right type,
     * from a Parcel.
     */
    public static final Creator<ActionBean> CREATOR = new Creator<ActionBean>() {
        @Override
        public ActionBean createFromParcel(Parcel source) {
            return new ActionBean(source);
        }

        @Override
        public ActionBean[] newArray(int size) {
            return new ActionBean[size];
        }
    };
}
