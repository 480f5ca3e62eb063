package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * 重置密码参数: the phone number, the new password (MD5) and the SMS code.
 */
public class PwdResetParam extends RequestBase {

    public String userPhone;
    public String newPwd;
    public String validCode;

    public PwdResetParam(String userPhone, String newPwd, String validCode) {
        this.userPhone = userPhone;
        this.newPwd = newPwd;
        this.validCode = validCode;
    }
}
