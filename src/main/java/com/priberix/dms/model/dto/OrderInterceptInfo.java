/*
 * Intercept flag for an order, with its code and reason text.
 */
package com.priberix.dms.model.dto;

public class OrderInterceptInfo {
    public int intercept;
    public String interceptCode;
    public String interceptReason;
}
