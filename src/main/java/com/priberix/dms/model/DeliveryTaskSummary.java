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

	}

	/**
	 * Builds a new marker at lat/lon on every call. Only the position is set.
	 */
	public MarkerOptions getAmapMarker() {
			MarkerOptions markerOption = new MarkerOptions();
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

	/**
	 * The LatLng is built on the first call and cached. Later changes to lat or lon do not show
	 * here.
	 */
	public LatLng getLatLng() {
		if (mLatLng==null) {
			mLatLng = new LatLng(lat, lon);
		}
		return mLatLng;
	}
}
