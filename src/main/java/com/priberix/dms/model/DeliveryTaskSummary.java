/*
 * Carries the list-level view of one delivery order (its number, customer name and phone, minutes
 * left, a flag, coordinates and address text) and turns the coordinates into AMap map objects.
 * Parceling writes eight fields in a fixed order, and CREATOR reads them back in the same order,
 * so both sides must change together.
 */
package com.priberix.dms.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * POJO class representing a DeliveryTaskSummary.
 */

public class DeliveryTaskSummary implements Parcelable {

	String orderNo;
	String customerName;
	String customerPhone;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mLatLng is not written, so an unparceled copy rebuilds it from lat and lon on first use
		// of getLatLng.
		dest.writeString(orderNo);
		dest.writeString(customerName);
		dest.writeString(customerPhone);
		dest.writeInt(minutesLeft);
		dest.writeInt(flag);
		dest.writeDouble(lat);
		dest.writeDouble(lon);
		dest.writeString(customerAddressDescription);
	}

	public static final Parcelable.Creator<DeliveryTaskSummary> CREATOR = new Parcelable.Creator<DeliveryTaskSummary>() {
		@Override
		public DeliveryTaskSummary createFromParcel(Parcel in) {
			DeliveryTaskSummary summary = new DeliveryTaskSummary();
			summary.orderNo = in.readString();
			summary.customerName = in.readString();
			summary.customerPhone = in.readString();
			summary.minutesLeft = in.readInt();
			summary.flag = in.readInt();
			summary.lat = in.readDouble();
			summary.lon = in.readDouble();
			summary.customerAddressDescription = in.readString();
			return summary;
		}

		@Override
		public DeliveryTaskSummary[] newArray(int size) {
			return new DeliveryTaskSummary[size];
		}
	};

	public MarkerOptions getAmapMarker() {
			MarkerOptions markerOption = new MarkerOptions();
			// A new marker is built on each call from the raw coordinates rather than from the
			// cached LatLng.
			markerOption.position(new LatLng(lat, lon));
			return markerOption;
		
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	int minutesLeft;
	
	int flag;

	
	double lat;
	double lon;
	String customerAddressDescription;
	
	LatLng mLatLng;

	public LatLng getLatLng() {
		// The LatLng is built once, on the first call, and later changes to lat or lon do not
		// reach the cached value.
		if (mLatLng==null) {
			mLatLng = new LatLng(lat, lon);
		}
		return mLatLng;
	}
}
