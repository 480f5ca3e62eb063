/*
 * Request parameters for binding or unbinding a push client id: app id, client id, and the user id
 * sent as the alias.
 */
package com.priberix.dms.getui;

import com.priberix.dms.network.params.BaseParams;

public class BindGetuiParams extends BaseParams{
    public int appId;
    public String clientId;
    public String alias;

    public BindGetuiParams(int appId, String clientId, String alias) {
        this.appId = appId;
        this.clientId = clientId;
        this.alias = alias;
    }
}
