package com.priberix.dms.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.priberix.dms.AppTestCase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the services the app starts as the system would: one instance per service class, each
 * start request handed to its onStartCommand in order.
 */
public abstract class ServiceTestCase extends AppTestCase {

    private final Map<String, Service> running = new HashMap<>();
    private int startId;

    /** Asks DMSService for an action, as the app's screens and receivers do, and runs it. */
    protected void serviceAction(String action) {
        DMSService.startService(app, action);
        runStartedServices();
    }

    /** The scheduled alarms whose broadcast carries the action. */
    protected List<ShadowAlarmManager.ScheduledAlarm> alarms(String action) {
        List<ShadowAlarmManager.ScheduledAlarm> found = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            if (a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                found.add(a);
            }
        }
        return found;
    }

    /** Hands every service start request the app made so far to its service. */
    protected void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            Service service = running.get(name);
            if (service == null) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
                    service = Robolectric.buildService(cls, intent).create().get();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                running.put(name, service);
            }
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** Lets background requests finish and runs the services they start, until done() holds. */
    protected void serveUntil(java.util.function.BooleanSupplier done) {
        waitUntil(() -> {
            runStartedServices();
            return done.getAsBoolean();
        });
    }

    protected List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    protected static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }
}
