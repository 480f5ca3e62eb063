/*
 * Request parameters for a phone-number change: the phone number, its verification code and a flag
 * saying whether it is the new number.
 */
package com.priberix.dms.model;

/**
 * @desc : 修改手机号的参数类
 */
public class PhoneUpdateParam extends ApiParamKt {
    // '用户手机号',
    public String userPhone;
    // '手机验证码',
    public String validCode;
    //是否是新手机号
    public Boolean isNewPhone;

    public PhoneUpdateParam(String userPhone, String validCode, Boolean isNewPhone) {
        this.userPhone = userPhone;
        this.validCode = validCode;
        this.isNewPhone = isNewPhone;
    }
}
