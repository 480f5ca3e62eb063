package com.priberix.dms.model;

import java.util.List;

/**
 * A row of the missing sub-orders check: an order the driver received and its sub-orders not yet received.
 */
public class CheckOrderBean {
    public Long orderNum;
    public List<Long> child;
}
