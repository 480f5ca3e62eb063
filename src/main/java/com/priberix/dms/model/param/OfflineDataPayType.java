/*
 * One payment entry: a key, the paid amount and a display name.
 */
package com.priberix.dms.model.param;

/**
 * 支付方式
 */
public class OfflineDataPayType {
    public int payTypeKey;
    /**
     * 支付金额
     */
    public long payTypePrice;
    public String payTypeName;
}
