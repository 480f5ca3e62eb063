/*
 * One stop on a planned route: an expected arrival value, latitude and longitude, a name and an
 * order id. toString prints all five fields.
 */
package com.priberix.dms.model.dto;

public class RouteInfo {

    public long expectArrive;
    public double lat;
    public double lng;
    public String name;
    public String orderid;

    @Override
    public String toString() {
        return "RouteInfo{" +
                "expectArrive=" + expectArrive +
                ", lat=" + lat +
                ", lng=" + lng +
                ", name='" + name + '\'' +
                ", orderid='" + orderid + '\'' +
                '}';
    }
}
