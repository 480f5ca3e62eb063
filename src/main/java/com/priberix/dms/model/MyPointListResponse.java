/*
 * Describes a points-list reply as BaseData typed with the nested Data class. Data holds the
 * courier id, the list of MyPoint entries, a total count and the usable points, each read and
 * written through a plain getter and setter. totalNum is stored apart from the list and is not
 * derived from its size.
 */
package com.priberix.dms.model;

import java.util.List;

public class MyPointListResponse extends BaseData<MyPointListResponse.Data>{


    public static class Data{
        long deliveryId;
        List<MyPoint> pointsList;
        int totalNum;
        int usablePoints;

        public long getDeliveryId() {
            return deliveryId;
        }

        public void setDeliveryId(long deliveryId) {
            this.deliveryId = deliveryId;
        }

        public List<MyPoint> getPointsList() {
            return pointsList;
        }

        public void setPointsList(List<MyPoint> pointsList) {
            this.pointsList = pointsList;
        }
        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }

        public int getUsablePoints() {
            return usablePoints;
        }

        public void setUsablePoints(int usablePoints) {
            this.usablePoints = usablePoints;
        }
    }

}
