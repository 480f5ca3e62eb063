/*
 * Request for a delivery person's information; the constructor's deliveryId goes into the body
 * field inherited from BaseRequestData.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class DeliveryErInfoParam extends RequestWithContext {

    public Data request = new Data();

    public DeliveryErInfoParam(long deliveryId) {
        request.deliveryId = deliveryId;
    }

    public class Data extends BaseRequestData {
    }

}
