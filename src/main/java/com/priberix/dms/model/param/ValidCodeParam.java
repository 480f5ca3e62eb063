/*
 * Holds the phone number for a verification code request, built on RequestBase rather than
 * RequestWithContext.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * 验证码参数
 *
 */

public class ValidCodeParam extends RequestBase {
    // 手机号
    public String userPhone;

    public ValidCodeParam(String userPhone) {
        this.userPhone = userPhone;
    }
}
