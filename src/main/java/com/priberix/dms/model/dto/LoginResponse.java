/*
 * Login result pairing a token with a LoginInfo, the entity kept in ObjectBox.
 */
package com.priberix.dms.model.dto;

public class LoginResponse {
    
    public String token;
    
    public LoginInfo userInfo ;
    

    
}
