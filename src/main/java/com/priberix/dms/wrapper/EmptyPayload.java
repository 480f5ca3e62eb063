package com.priberix.dms.wrapper;

/**
 * EventBus event: the app language changed, so open screens are rebuilt.
 */
public class EmptyPayload {
}
