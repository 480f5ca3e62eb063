/*
 * Takes a task through delivery while offline, then restores the network and sends the
 * connectivity broadcast, waiting until the server shows the task's new status and the update
 * dialog has appeared.
 */
package com.priberix.dms.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.priberix.dms.R;
import com.priberix.dms.model.response.DeliveryTaskInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** When the network comes back, DMSService uploads the deliveries kept offline and checks for a new version. */
public class NetworkRegainedTest extends ServiceTestCase {

    @Test
    public void offlineDeliveryIsUploadedAndTheVersionCheckedWhenTheNetworkReturns() {
        login("driver01", "123456");
        runStartedServices();
        DeliveryTaskInfo task = deliverFirstTaskOffline();
        // Delivered only on the device, so the server still holds status 33.
        assertEquals(33, server.taskStatus(task.getOrderId()));

        online(true);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Both effects are awaited in one loop, so either may finish first.
        serveUntil(() -> server.taskStatus(task.getOrderId()) == 64 && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(app.getString(R.string.setting_update_info),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
