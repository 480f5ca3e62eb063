/*
 * Planned route result: the list of stops plus the total distance and total duration as longs.
 * toString includes the nested stops through RouteInfo.toString.
 */
package com.priberix.dms.model.dto;

import java.util.List;

public class RoutePlanResponse {
    public List<RouteInfo> routeLine;
    public long totalDistance;
    public long totalDuration;

    @Override
    public String toString() {
        return "RoutePlanResponse{" +
                "routeLine=" + routeLine +
                ", totalDistance=" + totalDistance +
                ", totalDuration=" + totalDuration +
                '}';
    }
}
