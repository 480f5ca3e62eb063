/*
 * Feeds push payloads straight into the push client's delivery entry and checks what the app does
 * with each. push builds the JSON by hand, with the action code in extras and hasUrgent true only
 * for code 8, and asserts the payload was accepted. The first test sends six distinct actions and
 * counts notifications, the block list, urgent events and list-refresh broadcasts; the second
 * shows a repeated pushId being dropped and code 2 ending the session.
 */
package com.priberix.dms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.ui.activity.login.LoginActivity;
import com.priberix.dms.wrapper.DeliveryImmediatelyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Messages pushed through the Getui client: each action shows its notification and has its effect. */
public class PushActionsTest extends ServiceTestCase {

    /**
     * Counts urgent-delivery events posted on the default EventBus; class and method are public so
     * EventBus can call the subscriber.
     */
    public static class Urgent {
        int seen;

        @Subscribe
        public void on(DeliveryImmediatelyEvent e) {
            seen++;
        }
    }

    private void push(String pushId, int code, String orderId, String content) {
        // Values are inserted without escaping, so content must hold no quotes or backslashes.
        String json = "{\"pushId\":\"" + pushId + "\",\"orderId\":\"" + orderId + "\",\"title\":\"DMS\",\"content\":\"" + content
                + "\",\"extras\":{\"hasUrgent\":" + (code == 8) + ",\"action\":{\"code\":" + code + "},\"pushId\":\"" + pushId + "\"}}";
        assertTrue(PushManager.deliverPayload(app, json.getBytes(StandardCharsets.UTF_8)));
        idle();
    }

    @Test
    public void eachActionShowsItsNotificationAndEffect() {
        login("driver01", "123456");
        Urgent urgent = new Urgent();
        // Registered only around the pushes and removed in finally, so a failing push leaves no
        // subscriber behind.
        EventBus.getDefault().register(urgent);
        try {
            push("A1", 1, "880002", "New task 880002");
            push("A3", 3, "880003", "Task 880003 was taken back");
            push("A5", 5, "880001", "Refusal of 880001 withdrawn");
            push("A6", 6, "880001", "Order 880001 is blocked");
            push("A8", 8, "880002", "Deliver 880002 now");
            push("A9", 9, "880003", "Order 880003 is late");
        } finally {
            EventBus.getDefault().unregister(urgent);
        }
        List<String> texts = new ArrayList<>();
        for (Notification n : notifications()) {
            texts.add(text(n));
        }
        // One notification per push, six in all.
        assertEquals(6, texts.size());
        assertTrue(texts.contains("Order 880001 is blocked"));
        assertTrue(BlockOrderManager.getInstance().getBlockOrderList().contains("880001"));
        // Only the code-8 push raises an urgent event.
        assertEquals(1, urgent.seen);
        int refreshes = 0;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.priberix.dms.delivery_num_changed".equals(i.getAction())) refreshes++;
        }
        // Exactly three of the six pushes send the delivery count change broadcast.
        assertEquals(3, refreshes);
    }

    @Test
    public void aRepeatedMessageIsDroppedAndLogoutEndsTheSession() throws Exception {
        login("driver01", "123456");
        push("B1", 1, "880002", "New task 880002");
        // Kept so its content intent can be sent after the logout.
        Notification first = notifications().get(0);
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // Notifications were cleared first, so an empty list proves the repeated B1 was dropped.
        push("B1", 1, "880002", "New task 880002");
        assertTrue(notifications().isEmpty());

        // Code 2 with order 0; the extra idle lets the logout finish before the session is
        // checked.
        push("B2", 2, "0", "Logged in elsewhere");
        idle();
        assertTrue(app.isUnLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // an old notification tapped after the logout leads to the login screen
        first.contentIntent.send();
        idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
