/*
 * One card payment entry: a key, the paid amount and a display name.
 */
package com.priberix.dms.model.param;

/**
 * 刷卡支付方式
 */
public class OfflineDataCardPayType {
    public int cardPayTypeKey;
    /**
     * 支付金额
     */
    public long cardPayTypePrice;
    public String cardPayTypeName;
}
