/*
 * Hang-up request that does not extend the shared request bases; it wraps one HangOverParam
 * carrying its own token, a numeric order id and a reason code, which may be null.
 */
package com.priberix.dms.model.param;

public class HangOverParamWrapper {
    public HangOverParam request;

    public HangOverParamWrapper(HangOverParam request) {
        this.request = request;
    }

    public static class HangOverParam {
        public String token;
        public Integer hangupReason;
        public long orderId;

        public HangOverParam(String token, long orderId, Integer hangupReason) {
            this.token = token;
            this.orderId = orderId;
            this.hangupReason = hangupReason;
        }
    }
}
