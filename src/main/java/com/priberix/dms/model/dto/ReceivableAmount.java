/*
 * Carries one amount as a long, with no fractional part.
 */
package com.priberix.dms.model.dto;

/**
 * 应收金额
 */
public class ReceivableAmount {

    public long receivableAmount;
}
