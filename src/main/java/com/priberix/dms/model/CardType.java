/*
 * Stores one card payment entry (a key, a price and a name) as a LitePal row and passes it between
 * components as a Parcelable. The Parcel constructor and writeToParcel share one field order: row
 * id, key, price, name. updateByFK rewrites the stored rows that belong to a given delivery task
 * and carry this entry's key.
 */
package com.priberix.dms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.priberix.dms.util.BaseObjIdHelper;

import org.litepal.crud.DataSupport;

public class CardType extends DataSupport implements Parcelable {
	
	private int payTypeKey;
	private long payTypePrice;
	private String payTypeName;

	public static final Creator<CardType> CREATOR = new Creator<CardType>() {

		@Override
		public CardType[] newArray(int size) {
			return new CardType[size];
		}

		@Override
		public CardType createFromParcel(Parcel source) {
			return new CardType(source);
		}
	};

	public CardType() {
	}

	public CardType(Parcel source) {
		// The row id comes first because writeToParcel writes it first, so the unparceled copy
		// keeps the row id of the saved original.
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
		return "CardType{" +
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
	 * 按deliveryTaskInfoId外键和payTypeKey更新cardtype表中的记录
	 */
	public int updateByFK(String deliveryTaskInfoId){
		// With no task id there is nothing to match, so 0 rows are reported and the database is
		// not touched.
		if (deliveryTaskInfoId == null) {
			return 0;
		}
		// The key is passed as a string because updateAll takes its where arguments as strings,
		// and the result is the number of rows updated. Example: key 3 with id "42" updates rows
		// whose deliverytaskinfo_id is 42 and payTypeKey is 3.
		return updateAll("deliverytaskinfo_id=? and payTypeKey=?", deliveryTaskInfoId, String.valueOf(payTypeKey));
	}

}
