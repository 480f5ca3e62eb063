/*
 * Package receipt request; the constructor writes orderId into the body field inherited from
 * BaseRequestData.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class ReceivePackageParam  extends RequestWithContext{

    public Data request = new Data();


    public ReceivePackageParam(String orderId) {
        this.request.orderId = orderId;
    }

    public class Data extends BaseRequestData {
    }
}
