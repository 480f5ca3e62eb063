package com.priberix.dms.wrapper;

/**
 * EventBus event: the pickup task list should be reloaded.
 */
public class EmptyMarker {
}
