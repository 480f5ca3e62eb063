/*
 * Flat record of an order in a take-task list, carrying order status, store contact and location,
 * intercept state, customer level and display fields. It can be passed between Android components
 * as a Parcel. The Parcel constructor and writeToParcel mirror each other: each field is written
 * and read with the same type at the same position, and the invoice is nested as its own
 * Parcelable. Adding or reordering a field needs the same change in both methods, or every later
 * field reads the wrong bytes.
 */
package com.priberix.dms.model.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.model.InvoiceInfo;

public class TaskTakeListInfo implements Parcelable {
    public long orderId;
    /**
     * Starts at -1 rather than 0 on an object that never sets it. The value, including -1, passes
     * through parcelling unchanged.
     */
    public long orderTimeoutSeconds = -1;
    public String orderStatus;
    public int orderStatusCode;
    public InvoiceInfo invoiceInfo;
    public int erpStoreId;
    public String erpStoreName;
    public String erpStoreTel;
    public String erpStoreAddr;
    public double erpStoreAddrLat;
    public double erpStoreAddrLon;
    public int isConfirm;
    public int intercept;
    public String interceptCode;
    public String interceptReason;
    public String shelfNum;
    public String roadAreaName;
    public long venderId;
    public int cusLevel;
    public String cusLevelImg;
    public String cusLevelName;
    public String storageTypeName;
    public int isBinding;
    public String orderIcon;
    public String tradeType;
    public int productionType;
    public int orderOrigin;
    public String groupCode;

    public TaskTakeListInfo() {
    }

    /**
     * Reads in writeToParcel order: the two longs orderId and orderTimeoutSeconds come first, then
     * orderStatus. Swapping any two reads would shift every later value.
     */
    protected TaskTakeListInfo(Parcel in) {
        this.orderId = in.readLong();
        this.orderTimeoutSeconds = in.readLong();
        this.orderStatus = in.readString();
        this.orderStatusCode = in.readInt();
        // Uses InvoiceInfo's class loader to rebuild the nested object. A null invoice written by
        // writeParcelable comes back as null.
        this.invoiceInfo = in.readParcelable(InvoiceInfo.class.getClassLoader());
        this.erpStoreId = in.readInt();
        this.erpStoreName = in.readString();
        this.erpStoreTel = in.readString();
        this.erpStoreAddr = in.readString();
        this.erpStoreAddrLat = in.readDouble();
        this.erpStoreAddrLon = in.readDouble();
        this.isConfirm = in.readInt();
        this.intercept = in.readInt();
        this.interceptCode = in.readString();
        this.interceptReason = in.readString();
        this.shelfNum = in.readString();
        this.roadAreaName = in.readString();
        this.venderId = in.readLong();
        this.cusLevel = in.readInt();
        this.cusLevelImg = in.readString();
        this.cusLevelName = in.readString();
        this.storageTypeName = in.readString();
        this.isBinding = in.readInt();
        this.orderIcon = in.readString();
        this.tradeType = in.readString();
        this.productionType = in.readInt();
        this.orderOrigin = in.readInt();
        this.groupCode = in.readString();
    }

    public static final Creator<TaskTakeListInfo> CREATOR = new Creator<TaskTakeListInfo>() {
        @Override
        public TaskTakeListInfo createFromParcel(Parcel in) {
            return new TaskTakeListInfo(in);
        }

        @Override
        public TaskTakeListInfo[] newArray(int size) {
            return new TaskTakeListInfo[size];
        }
    };

    /**
     * Zero means the content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.orderId);
        dest.writeLong(this.orderTimeoutSeconds);
        dest.writeString(this.orderStatus);
        dest.writeInt(this.orderStatusCode);
        // Writes the invoice with flags 0. The nested object's own writeToParcel decides its
        // layout.
        dest.writeParcelable(this.invoiceInfo, 0);
        dest.writeInt(this.erpStoreId);
        dest.writeString(this.erpStoreName);
        dest.writeString(this.erpStoreTel);
        dest.writeString(this.erpStoreAddr);
        dest.writeDouble(this.erpStoreAddrLat);
        dest.writeDouble(this.erpStoreAddrLon);
        dest.writeInt(this.isConfirm);
        dest.writeInt(this.intercept);
        dest.writeString(this.interceptCode);
        dest.writeString(this.interceptReason);
        dest.writeString(this.shelfNum);
        dest.writeString(this.roadAreaName);
        dest.writeLong(this.venderId);
        dest.writeInt(this.cusLevel);
        dest.writeString(this.cusLevelImg);
        dest.writeString(this.cusLevelName);
        dest.writeString(this.storageTypeName);
        dest.writeInt(this.isBinding);
        dest.writeString(this.orderIcon);
        dest.writeString(this.tradeType);
        dest.writeInt(this.productionType);
        dest.writeInt(this.orderOrigin);
        dest.writeString(this.groupCode);
    }
}
