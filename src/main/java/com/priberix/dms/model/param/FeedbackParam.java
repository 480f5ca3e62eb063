/*
 * Request carrying one message-read record, null until the caller assigns it.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class FeedbackParam  extends RequestBase {
    public MessageReadReqVO messageReadReqVO;
}
