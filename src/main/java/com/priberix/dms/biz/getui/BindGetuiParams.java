/*
 * Request body carrying an app id, a push client id and an alias, which GetuiUtils serializes to
 * JSON for bind and unbind calls.
 */
package com.priberix.dms.biz.getui;

import com.priberix.dms.d.network.request.BaseRequestData;

public class BindGetuiParams extends BaseRequestData {

    public BindGetuiParams(int appId, String clientId, String alias) {
        this.appId = appId;
        this.clientId = clientId;
        this.alias = alias;
    }

    public int appId;
    public String clientId;
    public String alias;

}
