/*
 * Response carrying a call number and an int exchange flag.
 */
package com.priberix.dms.model.dto;

public class NumCallResponse {
    
    public String callNumber;
    
    public int exchangeFlag;
    
}
