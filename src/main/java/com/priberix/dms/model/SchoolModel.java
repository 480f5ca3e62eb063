/*
 * Login request body. The no-argument constructor keeps the defaults 2, 2, 1 and 2 for the four
 * type and flag fields, plus an empty token.
 */
package com.priberix.dms.model;

/**
 * @desc : 登陆入参实体类
 */

public class SchoolModel {
    public int appTypeEnum = 2;//应用类型

    public int userAccountType = 2; //账户类型

    public int loginType = 1;    //登录类型

    public int overLayFlag = 2;  //覆盖登录标记

    public String token = "";// string 操作令牌

    public SchoolModel() {
    }

    /**
     * Sets every field explicitly and replaces all the defaults.
     */
    public SchoolModel(int appTypeEnum, int userAccountType, int loginType, int overLayFlag, String token) {
        this.appTypeEnum = appTypeEnum;
        this.userAccountType = userAccountType;
        this.loginType = loginType;
        this.overLayFlag = overLayFlag;
        this.token = token;
    }
}
