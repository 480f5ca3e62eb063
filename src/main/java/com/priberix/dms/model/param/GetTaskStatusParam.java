/*
 * Task status query; takeOrder is false unless passed to the one-argument constructor.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class GetTaskStatusParam extends RequestBase {
    public boolean takeOrder;

    public GetTaskStatusParam() {
    }
    public GetTaskStatusParam(boolean takeOrder) {
        this.takeOrder = takeOrder;
    }
}
