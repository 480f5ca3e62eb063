package com.priberix.dms.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.TimeZone;

/** GPS fixes reach the server between 08:00 and 22:00; the day's start and stop are alarms. */
public class GpsUploadTest extends ServiceTestCase {

    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** A time zone in which it is now the given hour. */
    private static void localHour(int hour) {
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        offset = offset > 14 ? offset - 24 : offset < -12 ? offset + 24 : offset;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    private void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Today at the hour, in minutes. */
    private long today(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis() / 60_000;
    }

    @Test
    public void aFixAtNoonReachesTheServer() {
        localHour(12);
        login("driver01", "123456");
        runStartedServices();
        serveUntil(() -> {
            idleFor(5_000);
            fix(39.9100, 116.4000);
            return !server.gps(1001).isEmpty();
        });
        JsonObject p = server.gps(1001).get(0);
        assertEquals(39.91, p.get("lat").getAsDouble(), 0.01);
        assertEquals(116.40, p.get("lng").getAsDouble(), 0.01);

        // the day ends with the 22:00 alarm; the 30 s start.gps tick keeps it going until then
        ShadowAlarmManager.ScheduledAlarm stop = alarms("com.priberix.dms.action.stop.gps").get(0);
        assertEquals(today(22), stop.triggerAtTime / 60_000);
        assertEquals(AlarmManager.INTERVAL_DAY, stop.interval);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarms("com.priberix.dms.action.start.gps").get(0).type);
    }

    @Test
    public void lateAtNightTheThirtySecondAlarmDoesNotStartTheGps() throws Exception {
        localHour(23);
        login("driver01", "123456");
        runStartedServices();
        int before = server.gps(1001).size();
        assertEquals(today(22) + 24 * 60, alarms("com.priberix.dms.action.stop.gps").get(0).triggerAtTime / 60_000);
        alarms().fireAlarm(alarms("com.priberix.dms.action.start.gps").get(0));
        idle();
        runStartedServices();
        for (int i = 0; i < 20; i++) {
            idleFor(5_000);
            fix(39.9100, 116.4000);
            Thread.sleep(100);
            idle();
            runStartedServices();
        }
        assertEquals(before, server.gps(1001).size());
        // the tick re-armed itself, so the GPS starts with the first one after 08:00
        assertEquals(1, alarms("com.priberix.dms.action.start.gps").size());
    }
}
