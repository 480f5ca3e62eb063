/*
 * Holds the old and new password exactly as passed, with no checks on either.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

/**
 * @desc 密码更新请求参数
 */

public class PwdUpdateParam extends RequestBase {

    public String oldPwd;
    public String newPwd;

    public PwdUpdateParam(String oldPwd, String newPwd) {
        this.oldPwd = oldPwd;
        this.newPwd = newPwd;
    }

}
