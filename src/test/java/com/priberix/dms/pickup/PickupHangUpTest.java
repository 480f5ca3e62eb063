package com.priberix.dms.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;

import org.junit.Test;

import java.util.Arrays;

public class PickupHangUpTest extends PickupTestCase {

    @Test
    public void longPressHangsTheOrderUpWithTheChosenReason() {
        AssignmentActivity list = openPickupList();
        row(list, "880013").performLongClick();
        choose(1);
        waitUntil(() -> shownOrders(list).size() == 2);
        assertEquals(Arrays.asList("880011", "880012"), shownOrders(list));
        // the second reason is sent as 2; the order goes back to the pool
        assertEquals(2, server.task("880013").get("_hangupReason").getAsInt());
        assertEquals(0, server.task("880013").get("_deliveryId").getAsLong());
    }

    @Test
    public void withATimedOrderOnlyTheFirstCanBeOpened() {
        AssignmentActivity list = openPickupList();
        // 880011 has a pickup deadline (orderTimeoutSeconds 1800), so the orders are taken in sequence
        row(list, "880013").performClick();
        idle();
        assertEquals(list.getString(R.string.hint_sequential_pickup), dialogMessage());
        assertNull(peekNext());
    }
}
