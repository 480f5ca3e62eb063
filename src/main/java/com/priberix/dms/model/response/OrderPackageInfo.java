/*
 * A Parcelable and Serializable record of one package in an order: an order id, a package id, a
 * package number, type and pack status, and a label. The Parcel constructor and writeToParcel must
 * handle the fields in the same order. equals and hashCode use only the order id and package id.
 */
package com.priberix.dms.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Objects;

public class OrderPackageInfo implements Parcelable, Serializable {

    private Long orderId;
    private String packageId;
    private Integer packageNum;
    private Integer packageType;
    private Integer packagePackStatus;
    private String label;

    public OrderPackageInfo() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them. Each boxed number is
     * preceded by a flag byte: 0 means null and no value follows, so the number is not read. For
     * example, a null orderId takes one byte, and the next read is packageId.
     */
    protected OrderPackageInfo(Parcel in) {
        if (in.readByte() == 0) {
            orderId = null;
        } else {
            orderId = in.readLong();
        }
        packageId = in.readString();
        if (in.readByte() == 0) {
            packageNum = null;
        } else {
            packageNum = in.readInt();
        }
        if (in.readByte() == 0) {
            packageType = null;
        } else {
            packageType = in.readInt();
        }
        if (in.readByte() == 0) {
            packagePackStatus = null;
        } else {
            packagePackStatus = in.readInt();
        }
        label = in.readString();
    }

    /**
     * If a field is added or moved here without the same change in the Parcel constructor, every
     * later field is read from the wrong offset.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (orderId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(orderId);
        }
        dest.writeString(packageId);
        if (packageNum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(packageNum);
        }
        if (packageType == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(packageType);
        }
        if (packagePackStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(packagePackStatus);
        }
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework uses this creator to rebuild instances from a Parcel and to allocate typed
     * arrays.
     */
    public static final Creator<OrderPackageInfo> CREATOR = new Creator<OrderPackageInfo>() {
        @Override
        public OrderPackageInfo createFromParcel(Parcel in) {
            return new OrderPackageInfo(in);
        }

        @Override
        public OrderPackageInfo[] newArray(int size) {
            return new OrderPackageInfo[size];
        }
    };

    public Long getOrderId() {
        return orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public Integer getPackageNum() {
        return packageNum;
    }

    public void setPackageNum(Integer packageNum) {
        this.packageNum = packageNum;
    }

    public Integer getPackageType() {
        return packageType;
    }

    public void setPackageType(Integer packageType) {
        this.packageType = packageType;
    }

    public Integer getPackagePackStatus() {
        return packagePackStatus;
    }

    public void setPackagePackStatus(Integer packagePackStatus) {
        this.packagePackStatus = packagePackStatus;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "OrderPackageInfo{" +
                "orderId=" + orderId +
                ", packageId='" + packageId + '\'' +
                ", packageNum=" + packageNum +
                ", packageType=" + packageType +
                ", packagePackStatus=" + packagePackStatus +
                ", label='" + label + '\'' +
                '}';
    }

    /**
     * Identity is the pair orderId and packageId. Two objects with the same pair but a different
     * number, type, status or label are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        OrderPackageInfo that = (OrderPackageInfo) o;
        return Objects.equals(orderId, that.orderId) &&
                Objects.equals(packageId, that.packageId);
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects always get the same hash,
     * including when either field is null.
     */
    @Override
    public int hashCode() {

        return Objects.hash(orderId, packageId);
    }
}
