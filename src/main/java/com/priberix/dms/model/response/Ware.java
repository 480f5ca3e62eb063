/*
 * A Parcelable and Serializable line item with a quantity, SKU id, name and storage type. Storage
 * types 1, 2 and 3 stand for normal, frozen and chilled goods. needCool and getCoolFlag turn the
 * storage type into a cold-goods check and a padded display label. The display label comes from
 * string resources reached through the application context.
 */
package com.priberix.dms.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

import java.io.Serializable;

public class Ware implements Parcelable, Serializable {

    /*常温*/
    public static final int normal_temperature = 1;
    /*冻品*/
    public static final int freeze_temperature = 2;
    /*冷藏*/
    public static final int cool_temperature = 3;

    private int wareNum;
    private long skuId;
    private String wareName;
    private int storageType;

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * 是否需要标识"冷"
     */
    public boolean needCool() {
        // True for any storage type above 1, so both 2 and 3 are cold. So is any larger value; 0
        // and negative values are not.
        if (storageType > normal_temperature) {
            return true;
        }
        return false;
    }

    /**
     * 获得冷标识
     */
    public String getCoolFlag() {
        // Returns the resource text with a space on each side for types 2 and 3, and "" for any
        // other type. A type such as 4 makes needCool true, but this method still returns "".
        // Needs DMSApp.getContext() to be available when called.
        if (storageType == freeze_temperature) {
            return " " + DMSApp.getContext().getString(R.string.hint_freeze) + " ";
        }

        if (storageType == cool_temperature) {
            return " " + DMSApp.getContext().getString(R.string.hint_cool) + " ";
        }
        return "";
    }

    public Ware() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is int, long, String, int. Ware(Parcel) must read in the same order.
        dest.writeInt(this.wareNum);
        dest.writeLong(this.skuId);
        dest.writeString(this.wareName);
        dest.writeInt(storageType);
    }

    /**
     * Public so it can be called directly as well as through CREATOR.
     */
    public Ware(Parcel in) {
        this.wareNum = in.readInt();
        this.skuId = in.readLong();
        this.wareName = in.readString();
        this.storageType = in.readInt();
    }


    public static final Creator<Ware> CREATOR = new Creator<Ware>() {
        @Override
        public Ware createFromParcel(Parcel source) {
            return new Ware(source);
        }

        @Override
        public Ware[] newArray(int size) {
            return new Ware[size];
        }
    };

    public int getStorageType() {
        return storageType;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public int getWareNum() {
        return wareNum;
    }

    public void setWareNum(int wareNum) {
        this.wareNum = wareNum;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public String getWareName() {
        return wareName;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    @Override
    public String toString() {
        return "Ware{" +
                "wareNum=" + wareNum +
                ", skuId=" + skuId +
                ", wareName='" + wareName +
                ", storageType='" + storageType + "\\}";
    }
}
