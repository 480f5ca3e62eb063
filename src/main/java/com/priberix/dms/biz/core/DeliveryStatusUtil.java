/*
 * Sorts waybill status codes into rejected, completed and delivering groups; code 35 counts as
 * both rejected and completed.
 */
package com.priberix.dms.biz.core;

public class DeliveryStatusUtil {

    public static boolean isRejected(int statusCode) {
        return statusCode == 133 || statusCode == 35;
    }

    public static boolean isDeliveryCompleted(int statusCode) {
        return statusCode == 17 || statusCode == 64 || statusCode == 35;
    }

    public static boolean isDelivering(int status) {
        return status == 33;
    }
}
