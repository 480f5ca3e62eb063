/*
 * Logout request with no fields beyond those of RequestBase.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class LogoutParam extends RequestBase {
    // 登出参数

    public LogoutParam() {
    }
}
