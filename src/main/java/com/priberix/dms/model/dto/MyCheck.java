/*
 * Totals for a check: order counts by kind, cash and pos amounts, and a breakdown for each card.
 */
package com.priberix.dms.model.dto;

import java.util.List;

public class MyCheck {

    public int orderCount;
    public int onlineOrderCount;
    public int cashOrderCount;
    public int posOrderCount;
    public int mixtureOrderCount;
    public long cash;
    public long pos;
    public List<MyCheckCard> cardPay;

}
