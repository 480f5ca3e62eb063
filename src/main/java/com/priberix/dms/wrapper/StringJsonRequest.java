package com.priberix.dms.wrapper;

/**
 * EventBus event: an urgent message arrived with a push (extras.hasUrgent).
 */
public class StringJsonRequest {
}
