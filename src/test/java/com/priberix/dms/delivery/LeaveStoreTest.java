package com.priberix.dms.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity;
import com.priberix.dms.ui.activity.delivery.operate.DeliveryConfirmWellActivity;

import org.junit.Test;

/** The driver leaves the store to deliver, and after the last delivery goes back to the store. */
public class LeaveStoreTest extends DeliveryTestCase {

    private int dutyState(long driver) {
        return server.driver(driver).get("logonState").getAsInt();
    }

    @Test
    public void leaveTheStoreAndGoBackAfterTheLastDelivery() {
        server.setTaskStatus("880002", 64);
        server.setTaskStatus("880003", 64);
        DeliveryActivity delivery = openDeliveries("driver01", "123456");
        View leave = delivery.findViewById(R.id.btn_leave_store);
        waitUntil(leave::isShown); // queueing at the store (state 0)
        tap(delivery, R.id.btn_leave_store);
        // orders still waiting for pickup: the driver confirms leaving anyway
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains(app.getString(R.string.hint_un_take_order_will_revoke)));
        waitUntil(() -> !leave.isShown());
        assertEquals(1, dutyState(1001));
        assertEquals(app.getString(R.string.hint_have_delivery_status), lastToast());

        row(delivery, "880001").performClick();
        DeliveryDetailActivity detail = next();
        tap(detail, R.id.btn_delivery_well);
        DeliveryConfirmWellActivity confirm = next();
        tap(confirm, R.id.btn_delivery_confirm);
        // the last order delivered: back to the store (Yes) or rest (No), naming the state the server holds
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains(app.getString(R.string.hint_offline_pre)
                + app.getString(R.string.hint_in_delivery) + app.getString(R.string.hint_offline_suffix)));
        waitUntil(() -> dutyState(1001) == 0);
        assertEquals(64, server.taskStatus("880001"));
    }

    @Test
    public void withNothingToDeliverLeavingTheStoreMeansRest() {
        DeliveryActivity delivery = openDeliveries("driver03", "123456");
        View leave = delivery.findViewById(R.id.btn_leave_store);
        waitUntil(leave::isShown);
        tap(delivery, R.id.btn_leave_store);
        waitUntil(() -> !leave.isShown());
        assertEquals(3, dutyState(1003)); // resting: order taking switched off
        assertFalse(server.driver(1003).get("takeOrder").getAsBoolean());
        assertEquals(app.getString(R.string.hint_have_rest_status), lastToast());
    }
}
