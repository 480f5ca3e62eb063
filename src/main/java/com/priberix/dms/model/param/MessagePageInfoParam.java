/*
 * Paged message list request pairing page info with a message filter, both stored as given.
 */
package com.priberix.dms.model.param;

import com.priberix.dms.d.network.request.RequestBase;
import com.priberix.dms.model.dto.PageInfo;

public class MessagePageInfoParam extends RequestBase {
    public PageInfo page;
    public MessageReqVO messageReqVo ;

    public MessagePageInfoParam(PageInfo page, MessageReqVO messageReqVo) {
        this.page = page;
        this.messageReqVo = messageReqVo;
    }
}
