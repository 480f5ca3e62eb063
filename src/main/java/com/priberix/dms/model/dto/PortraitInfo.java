/*
 * Portrait state: image, an int verify status and its remark.
 */
package com.priberix.dms.model.dto;

public class PortraitInfo {
    
    
    public String verifyRemark;
    
    public String iconImage;
    
    public int verify;
    
}
