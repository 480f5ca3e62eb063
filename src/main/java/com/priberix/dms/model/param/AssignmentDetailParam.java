/*
 * Request for one assignment's details; the constructor writes orderId into the body, a field
 * inherited from BaseRequestData.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

public class AssignmentDetailParam extends RequestWithContext {

    public Data request = new Data();
    public AssignmentDetailParam(String orderId) {
        request.orderId = orderId;
    }

    public class Data extends BaseRequestData {

    }
}
