/*
 * Message count request carrying one filter, null until assigned.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;

public class MsgCountParam extends RequestBase {
    public MessageReqVO messageReqVo;
}
