/*
 * Request wrapper for one order ID, which is stored in the orderId field that Data inherits, since
 * Data declares no fields of its own.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class RedeliverTimesParam extends RequestWithContext {
    public Data request;

    public RedeliverTimesParam(String orderId) {
        request = new Data();
        request.orderId = orderId;
    }

    public class Data extends BaseRequestData {

    }
}
