package com.priberix.dms.model.response;

/**
 * Message counters from the server. Any field that is not set stays 0.
 */
public class MsgCountResponse {
    public int important;//(int) => 重要消息未读/已读总数,
    public int unread;//(int) => 未读消息总数,
    public int unreadAndImportant;//(int) => 重要消息未读数,
}
