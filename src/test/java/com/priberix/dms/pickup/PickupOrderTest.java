package com.priberix.dms.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentDetailActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.Arrays;

/** One order at a time, in this order (they share the server): sequence rule and call, hang up, revoked. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PickupOrderTest extends PickupTestCase {

    @Test
    public void b_longPressHangsTheOrderUpWithTheChosenReason() {
        AssignmentActivity list = openPickupList();
        hold(row(list, "880013"));
        // the held row opens nothing else: only the reason picker shows
        assertNull(peekNext());
        assertNotNull(dialog().getListView());
        choose(1);
        waitUntil(() -> shownOrders(list).size() == 2);
        assertEquals(Arrays.asList("880011", "880012"), shownOrders(list));
        // the second reason is sent as 2; the order goes back to the pool
        assertEquals(2, server.task("880013").get("_hangupReason").getAsInt());
        assertEquals(0, server.task("880013").get("_deliveryId").getAsLong());
    }

    @Test
    public void a_withATimedOrderOnlyTheFirstCanBeOpenedAndItsCustomerCalled() {
        AssignmentActivity list = openPickupList();
        // 880011 has a pickup deadline (orderTimeoutSeconds 1800), so the orders are taken in sequence
        row(list, "880012").performClick();
        idle();
        assertEquals(list.getString(R.string.hint_sequential_pickup), dialogMessage());
        assertNull(peekNext());
        confirmDialog();

        row(list, "880011").performClick();
        AssignmentDetailActivity detail = next();
        waitUntil(() -> "880011".equals(text(detail, R.id.tv_order_no)));
        tap(detail, R.id.tv_call);
        waitUntil(() -> peekNext() != null);
        Intent dial = peekNext();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000021", dial.getDataString());
    }

    @Test
    public void c_anOrderRevokedMeanwhileSaysSoOnItsDetail() {
        AssignmentActivity list = openPickupList();
        server.setTaskStatus("880011", 36);
        row(list, "880011").performClick();
        AssignmentDetailActivity detail = next();
        waitUntil(() -> dialog() != null);
        assertEquals("Order 880011 has been revoked", dialogMessage());
        // Back leaves the notice up: only its button closes the order
        dialog().onBackPressed();
        assertEquals("Order 880011 has been revoked", dialogMessage());
        confirmDialog();
        assertTrue(detail.isFinishing());
    }
}
