package com.priberix.dms.wrapper;

/**
 * EventBus event: the courier's at-store / left-store state changed, so the leave-store button is
 * queried again.
 */
public class PickupJsonBody {
}
