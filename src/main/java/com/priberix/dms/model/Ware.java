/*
 * Holds one ware line (a number, a sku and a name) as a LitePal row that can also be passed
 * between Android components as a Parcel. writeToParcel and the Parcel constructor must use the
 * same field order, with the database id first, so that an unparcelled copy points at the same
 * row. updateByFK writes this object's values into the stored rows that match a task id and this
 * sku.
 */
package com.priberix.dms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.util.BaseObjIdHelper;

import org.litepal.crud.DataSupport;

public class Ware extends DataSupport implements Parcelable {
    public static final Creator<Ware> CREATOR = new Creator<Ware>() {
        @Override
        public Ware createFromParcel(Parcel in) {
            return new Ware(in);
        }

        @Override
        public Ware[] newArray(int size) {
            return new Ware[size];
        }
    };
    private int wareNum;
    private long sku;
    private String wareName;

    public Ware() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. The first long is the value
     * that getBaseObjId() produced on the writing side.
     */
    public Ware(Parcel in) {
        BaseObjIdHelper.setBaseObjId(this, in.readLong());
        this.wareNum = in.readInt();
        this.sku = in.readLong();
        this.wareName = in.readString();
    }

    public long getSku() {
        return sku;
    }

    public String getWareName() {
        return wareName;
    }

    public int getWareNum() {
        return wareNum;
    }

    public void setSku(long sku) {
        this.sku = sku;
    }

    public void setWareName(String wareName) {
        this.wareName = wareName;
    }

    public void setWareNum(int wareNum) {
        this.wareNum = wareNum;
    }

    @Override
    public String toString() {
        return "Ware{" +
                "wareNum=" + wareNum +
                ", sku=" + sku +
                ", wareName='" + wareName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getBaseObjId());
        dest.writeInt(this.wareNum);
        dest.writeLong(this.sku);
        dest.writeString(this.wareName);
    }

    /**
     * Example: id "12" with sku 3005 gives the condition deliverytaskinfo_id=12 and sku=3005. The
     * method returns the count from updateAll.
     */
    public int updateByFK(String deliveryTaskInfoId) {
        return this.updateAll("deliverytaskinfo_id=" + deliveryTaskInfoId + " and sku=" + sku);
    }
}
