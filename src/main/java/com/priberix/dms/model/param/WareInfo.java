/*
 * Pairs a long sku with an int pickupNum; toString prints both in a WareInfo{...} form.
 */
package com.priberix.dms.model.param;

public class WareInfo {
    public long sku;
    public int pickupNum;

    @Override
    public String toString() {
        return "WareInfo{" +
                "sku=" + sku +
                ", pickupNum=" + pickupNum +
                '}';
    }
}
