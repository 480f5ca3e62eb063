package com.priberix.dms.net.request.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

/**
 * isCheckSignature: asks whether the customer has already signed for the order.
 */
public class CheckSignatureParam extends RequestWithContext {

    public BaseRequestData request;

    public CheckSignatureParam(String orderId) {
        request = new BaseRequestData(orderId);
    }
}
