/*
 * Drives driver01 from the delivery list into order 880001's detail screen, checks the consignee,
 * address and goods it shows, then taps the call control and expects a dial intent for the
 * server's number plus one call recorded on the server's task.
 */
package com.priberix.dms.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity;

import org.junit.Test;

import java.util.List;

public class DeliveryDetailTest extends DeliveryTestCase {

    @Test
    public void detailShowsTheTaskAndCallsTheNumberTheServerGives() {
        DeliveryActivity delivery = openDeliveries("driver01", "123456");
        row(delivery, "880001").performClick();
        DeliveryDetailActivity detail = next();
        List<String> shown = shown(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Zhang San"));
        assertTrue(shown.toString(), shown.contains("3 Garden Street, Apt 502"));
        // The trailing space is part of the expected text: contains compares whole strings, so
        // "Milk 1L" without it would not be found.
        assertTrue(shown.toString(), shown.contains("Milk 1L "));
        assertTrue(shown.toString(), shown.contains("x2"));

        tap(detail, R.id.tv_call_consignee);
        waitUntil(() -> peekNext() != null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000011", dial.getDataString());
        assertEquals(1, server.task("880001").get("_calls").getAsInt());
    }
}
