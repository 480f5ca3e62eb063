/*
 * Counts of unread messages, important messages, and messages that are both.
 */
package com.priberix.dms.model.dto;

public class MessageCount {
    public int unread;
    public int important;
    public int unreadAndImportant;
}
