/*
 * With 880002 and 880003 set to status 64, the delivery list loads a single task; the test checks
 * its alarm time, the notification the fired alarm shows and the screen that notification opens.
 */
package com.priberix.dms.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;

import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** An alarm 10 minutes before a delivering task's deadline, whose notification opens the delivery list. */
public class TaskAlarmTest extends ServiceTestCase {

    @Test
    public void aSingleTaskDueSoonRaisesItsAlarmNotification() throws Exception {
        server.setTaskStatus("880002", 64);
        server.setTaskStatus("880003", 64);
        login("driver01", "123456");
        List<DeliveryTaskInfo> tasks = loadDeliveryList(); // a load sets the alarm for its one delivering task
        assertEquals(1, tasks.size());
        List<ShadowAlarmManager.ScheduledAlarm> taskAlarms = alarms("com.priberix.dms.action.task.alarm");
        assertEquals(1, taskAlarms.size());
        // The deadline shifted by the stored time delta; with a deadline of 12:00 and a delta of
        // 60,000 ms, due is 12:01 and the alarm is expected at 11:51.
        long due = tasks.get(0).getShipmentEndTime() + BasicDataManager.getInstance().getDeltaTime();
        assertEquals(due - 10 * 60_000L, taskAlarms.get(0).triggerAtTime);

        // Fired by hand instead of waiting for the trigger time.
        alarms().fireAlarm(taskAlarms.get(0));
        idle();
        Notification n = notifications().get(0);
        assertEquals("Order 880001 must be delivered within 10 minutes", text(n));
        n.contentIntent.send();
        assertEquals(DeliveryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
