/*
 * Checks which orders the delivery list shows for a driver: driver01 sees its own orders being
 * delivered but neither another driver's order nor one still to be picked up, and driver03, with
 * nothing to deliver, sees the empty view instead of the list.
 */
package com.priberix.dms.delivery;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;

import org.junit.Test;

import java.util.List;

public class DeliveryListTest extends DeliveryTestCase {

    @Test
    public void listShowsTheDriversTasksBeingDelivered() {
        DeliveryActivity delivery = openDeliveries("driver01", "123456");
        assertNotNull(row(delivery, "880001"));
        assertNotNull(row(delivery, "880003"));
        // row returns null when no laid-out row shows the number, so assertNull proves the order
        // is absent from the list.
        assertNull("another driver's task", row(delivery, "880051"));
        assertNull("a task still to pick up", row(delivery, "880011"));
        List<String> shown = shown(delivery.findViewById(R.id.lv_delivery));
        assertTrue(shown.toString(), shown.contains("Lake View group buy"));
    }

    @Test
    public void aDriverWithNothingToDeliverSeesTheEmptyState() {
        DeliveryActivity delivery = openDeliveries("driver03", "123456");
        assertTrue(delivery.findViewById(R.id.viewEmpty).isShown());
        assertFalse(delivery.findViewById(R.id.lv_delivery).isShown());
        assertTrue(shown(delivery.findViewById(R.id.viewEmpty)).contains("No delivery tasks"));
    }
}
