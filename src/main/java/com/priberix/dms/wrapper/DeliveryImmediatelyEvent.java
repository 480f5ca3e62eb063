package com.priberix.dms.wrapper;

/**
 * EventBus event for the "deliver immediately" push (action 8). It is a PickupJsonBody, so the
 * delivery list also re-queries the leave-store state, as the urgent push did before.
 */
public class DeliveryImmediatelyEvent extends PickupJsonBody {
}
