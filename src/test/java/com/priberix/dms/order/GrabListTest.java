package com.priberix.dms.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.priberix.dms.R;

import org.junit.Test;

import java.util.List;

/** Grab orders: the list shows the orders the server holds for nobody. */
public class GrabListTest extends GrabOrderScreen {

    @Test
    public void listShowsTheOpenOrdersOfTheServer() {
        Activity grab = openGrabList();
        // the pool, the order due first on top; the driver's own orders are not in it
        assertEquals(List.of("880031", "880032"), shownOrders(grab));
        View first = row(grab, "880031");
        assertEquals("30 North Loop Road", text(first, R.id.tv_dispatch_address_value));
        assertEquals("North Loop", text(first, R.id.tv_route_value));
        // due about 150 minutes after the server started
        assertTrue(text(first, R.id.tv_order_left_time), text(first, R.id.tv_order_left_time).matches(".*2\\D+(2|3)\\d\\D*"));
    }
}
