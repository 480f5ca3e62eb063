/*
 * SMS reply notice for an order; messageType defaults to 0 but the constructor always overwrites
 * it.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithContext;

/**
 * 安心送短信回复通知的参数
 */
public class NumSmsParam extends RequestWithContext {
    /**
     * A named messageType value for callers to pass to the constructor.
     */
    public static int REJECT_CONFIRM = 1;
    public Data request = new Data();

    public NumSmsParam(int messageType, String orderId) {
        request.orderId = orderId;
        request.messageType = messageType;
    }

    public class Data extends BaseRequestData {
        public int messageType = 0;
    }
}
