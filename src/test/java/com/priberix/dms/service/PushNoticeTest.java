/*
 * Queues notices on the server for id 1001 and waits, running started services, until each shows
 * as a notification. The first notice also sends the delivery count broadcast and its tap opens
 * MainActivity; the second arrives only after the clock has moved 30 s.
 */
package com.priberix.dms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.priberix.dms.ui.activity.MainActivity;

import org.junit.Test;

/** Notices the server queues reach the driver through DMSService's 30 s poll and GetuiIntentService. */
public class PushNoticeTest extends ServiceTestCase {

    @Test
    public void newTaskNoticeBecomesANotificationThatOpensTheApp() throws Exception {
        login("driver01", "123456");
        server.queueNotice(1001, 1, "880002", "New task", "Order 880002 is yours");
        serveUntil(() -> !notifications().isEmpty());
        Notification n = notifications().get(0);
        assertEquals("Order 880002 is yours", text(n));
        assertTrue(sentBroadcast("com.priberix.dms.delivery_num_changed"));

        n.contentIntent.send();
        idle();
        assertTrue(next() instanceof MainActivity);

        // the next poll, 30 s on, brings what was queued since
        server.queueNotice(1001, 9, "880001", "Late", "Order 880001 is late");
        idleFor(30_000);
        serveUntil(() -> notifications().size() == 2);
    }

    /**
     * Scans every broadcast sent so far, so an earlier matching broadcast also counts.
     */
    private boolean sentBroadcast(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }
}
