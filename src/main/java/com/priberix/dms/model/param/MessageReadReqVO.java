/*
 * Pairs a message id with a user id; both default to 0.
 */
package com.priberix.dms.model.param;

public class MessageReadReqVO {
    public int messageId;
    public long userId;
}
