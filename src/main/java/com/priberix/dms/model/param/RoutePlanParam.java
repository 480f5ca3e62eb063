/*
 * Request body for route planning to a point, with a route type that defaults to driving.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class RoutePlanParam extends RequestBase {
	/**
	 * 行车路线类型
	 */
	public static final int RTYPE_CAR = 0;
	/**
	 * 步行路线规划
	 */
	public static final int RTYPE_WALK = 1;

	public double lat;
	public double lng;
	/**
	 * 路线规划类型，0：车行，1：步行
	 */
	public int rtype = RTYPE_CAR;

	/**
	 * The argument order is lng then lat. Callers passing lat first would silently swap the
	 * coordinates.
	 */
	public RoutePlanParam(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
		this.rtype = RTYPE_CAR;
	}

	/**
	 * rtype is stored without a range check; the class defines only 0 for car and 1 for walk.
	 */
	public RoutePlanParam(double lng, double lat, int rtype) {
		this.lng = lng;
		this.lat = lat;
		this.rtype = rtype;
	}
}
