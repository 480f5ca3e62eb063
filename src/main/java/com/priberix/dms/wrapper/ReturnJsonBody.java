package com.priberix.dms.wrapper;

/**
 * EventBus event: an order was grabbed, so the grab-order list reloads.
 */
public class ReturnJsonBody extends StringJsonBody {
}
