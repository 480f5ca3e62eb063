package com.priberix.dms.model;

/**
 * A point on the map, used for distances.
 */
public class Point2D {

    public static class Double {
        public double x;
        public double y;

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }
    }
}
