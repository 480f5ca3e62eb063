package com.priberix.dms.wrapper;

/**
 * EventBus event: a message was marked read on the server, so unread counts can be refreshed.
 */
public class DeliverJsonBody {
}
