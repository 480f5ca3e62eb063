/*
 * Confirms goods for several orders at once, keeping the given list of order ids as passed.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

import java.util.List;

public class BatchGoodsConfirmParam  extends RequestBase{
    public List<String> orderId;
    public BatchGoodsConfirmParam(List<String> orderId ) {
        this.orderId = orderId;
    }
}
