/*
 * Stores one payment method entry (a key, a price and a name) as a LitePal row and passes it
 * between components as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * order: row id, key, price, name. updateByFK rewrites the stored rows tied to a given delivery
 * task that carry this entry's key.
 */
package com.priberix.dms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.util.BaseObjIdHelper;

import org.litepal.crud.DataSupport;

public class PayType extends DataSupport implements Parcelable {

	private int payTypeKey;
	private long payTypePrice;
	private String payTypeName;

	public static final Creator<PayType> CREATOR = new Creator<PayType>() {

		@Override
		public PayType[] newArray(int size) {
			return new PayType[size];
		}

		@Override
		public PayType createFromParcel(Parcel source) {
			return new PayType(source);
		}
	};

	public PayType() {
	}

	public PayType(Parcel source) {
		// The row id is read first to match writeToParcel, so the unparceled copy keeps the row id
		// of the saved original.
		BaseObjIdHelper.setBaseObjId(this, source.readLong());
		this.payTypeKey = source.readInt();
		this.payTypePrice =  source.readLong();
		this.payTypeName = source.readString();
	}

	public int getPayTypeKey() {
		return payTypeKey;
	}

	public String getPayTypeName() {
		return payTypeName;
	}

	public long getPayTypePrice() {
		return payTypePrice;
	}

	public void setPayTypeKey(int payTypeKey) {
		this.payTypeKey = payTypeKey;
	}

	public void setPayTypeName(String payTypeName) {
		this.payTypeName = payTypeName;
	}

	public void setPayTypePrice(long payTypePrice) {
		this.payTypePrice = payTypePrice;
	}

	@Override
	public String toString() {
		return "PayType{" +
				"payTypeKey=" + payTypeKey +
				", payTypePrice=" + payTypePrice +
				", payTypeName='" + payTypeName + '\'' +
				'}';
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.getBaseObjId());
		dest.writeInt(this.payTypeKey);
		dest.writeLong(this.payTypePrice);
		dest.writeString(this.payTypeName);
	}

	/**
	 * 按deliveryTaskInfoId外键和payTypeKey更新paytype表中的记录
	 */
	public int updateByFK(String deliveryTaskInfoId){
		// A null task id matches nothing, so 0 is returned and no query runs.
		if (deliveryTaskInfoId == null) {
			return 0;
		}
		// updateAll takes string where arguments, hence String.valueOf on the key, and returns the
		// number of rows changed. Example: key 2 with id "7" updates rows whose
		// deliverytaskinfo_id is 7 and payTypeKey is 2.
		return updateAll("deliverytaskinfo_id=? and payTypeKey=?", deliveryTaskInfoId, String.valueOf(payTypeKey));
	}

}
