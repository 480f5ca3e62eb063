/*
 * Request wrapper that carries one flag, takeOrder, in its Data payload; the constructor sets it,
 * and any other payload fields are inherited from BaseRequestData.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class SetTaskStatusParam extends RequestWithContext {
    public Data request;

    public SetTaskStatusParam(boolean takeOrder) {
        request = new Data();
        request.takeOrder = takeOrder;
    }

    class Data extends BaseRequestData {
        public boolean takeOrder;
    }
}
