/*
 * Request carrying only a client id, set once by the constructor.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class BindParam extends RequestBase {
    public String clientId;

    public BindParam(String clientId) {
        this.clientId = clientId;
    }
}
