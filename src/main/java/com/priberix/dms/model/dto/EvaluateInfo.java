/*
 * Rating data for one delivery person. It holds carrier, station and identity fields, score and
 * count totals, delivery mileage and count, and a per-criterion breakdown in evaluateNormVos.
 */
package com.priberix.dms.model.dto;

import java.util.List;

public class EvaluateInfo {

    public long carrierId;
    public String carrierName;
    public long stationId;
    public String stationName;
    public String deliveryId;
    public String deliveryName;
    public String deliveryAccount;
    public String phone;
    public long avgScore;
    public int evaluateCount;
    public long totalScore;
    public int deliveryTypeId;
    public String deliveryTypeName;
    public String photoUrl;
    public double deliveryMiles;
    public long deliveryCount;
    public List<EvaluateNormInfo> evaluateNormVos;
}
