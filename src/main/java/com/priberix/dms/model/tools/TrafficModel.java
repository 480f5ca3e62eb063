/*
 * Plain holder for a vehicle id and name, plus a select flag that both constructors leave false.
 */
package com.priberix.dms.model.tools;

public class TrafficModel {

    public TrafficModel() {
    }

    public TrafficModel(long vehicleId, String vehicleName) {
        this.vehicleId = vehicleId;
        this.vehicleName = vehicleName;
    }

    public long vehicleId;
    public String vehicleName;
    public boolean select;
}
