/*
 * Totals for one card: its name, key, amount and order count.
 */
package com.priberix.dms.model.dto;

public class MyCheckCard {
    public String cardName;
    public long cardAmount;
    public int cardkey;
    public int cardOrderCount;
}
