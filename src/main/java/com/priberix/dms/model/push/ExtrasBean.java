/*
 * Parcelable extras attached to a push message: an urgent flag, an action, an order ID and a push
 * ID. Plain getters and setters expose the fields. writeToParcel and the Parcel constructor move
 * them across Android Parcels, so both must keep the same field order.
 */
package com.priberix.dms.model.push;

import android.os.Parcel;
import android.os.Parcelable;

public class ExtrasBean implements Parcelable {
    /**
     * 是否紧急单
     */
    private boolean hasUrgent;
    /**
     * 动作
     */
    private ActionBean action;
    /**
     * 工单ID
     */
    private long orderId;
    /**
     * 推送ID
     */
    private String pushId;

    public boolean isHasUrgent() {
        return hasUrgent;
    }

    public void setHasUrgent(boolean hasUrgent) {
        this.hasUrgent = hasUrgent;
    }

    public ActionBean getAction() {
        return action;
    }

    public void setAction(ActionBean action) {
        this.action = action;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    @Override
    public String toString() {
        return "ExtrasBean{" +
                "hasUrgent=" + hasUrgent +
                ", action=" + action +
                ", orderId=" + orderId +
                ", pushId=" + pushId +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 for true and 0 for false; the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.hasUrgent ? (byte) 1 : (byte) 0);
        // ActionBean must itself be Parcelable; a null action is written as null and read back as
        // null.
        dest.writeParcelable(this.action, flags);
        dest.writeLong(this.orderId);
        dest.writeString(this.pushId);
    }

    public ExtrasBean() {
    }

    protected ExtrasBean(Parcel in) {
        this.hasUrgent = in.readByte() != 0;
        // The ActionBean class loader is passed so that the nested object can be rebuilt.
        this.action = in.readParcelable(ActionBean.class.getClassLoader());
        this.orderId = in.readLong();
        this.pushId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to unparcel ExtrasBean objects and arrays.
     */
    public static final Creator<ExtrasBean> CREATOR = new Creator<ExtrasBean>() {
        @Override
        public ExtrasBean createFromParcel(Parcel source) {
            return new ExtrasBean(source);
        }

        @Override
        public ExtrasBean[] newArray(int size) {
            return new ExtrasBean[size];
        }
    };
}
