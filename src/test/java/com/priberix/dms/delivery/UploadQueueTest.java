package com.priberix.dms.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.priberix.dms.R;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity;
import com.priberix.dms.ui.activity.delivery.operate.DeliveryConfirmWellActivity;
import com.priberix.dms.ui.activity.individual.MyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * A delivery confirmed offline waits in the upload queue; the "upload monitor" of the My screen runs
 * the queue: a failed upload keeps the row for the next try, the server's 3404 (order unknown) drops it.
 */
public class UploadQueueTest extends DeliveryTestCase {

    /** Opens the upload monitor, taps Upload and returns the message shown when the queue has run. */
    private String uploadFromMonitor(MyActivity my) {
        long tapAllowed = System.nanoTime() + 2_100_000_000L; // the monitor ignores taps within 2 s of the last
        waitUntil(() -> System.nanoTime() > tapAllowed);
        tap(my, R.id.rl_upload_monitor);
        Dialog monitor = ShadowDialog.getLatestDialog();
        assertEquals("1", texts(monitor.findViewById(R.id.tv_notupload)));
        monitor.findViewById(R.id.tv_upload_hand).performClick();
        waitUntil(() -> !monitor.isShowing()); // closed when the queue has run
        return answer(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void failedUploadIsKeptAndAnUnknownOrderDropped() {
        Activity main = login("driver01", "123456");
        tap(main, R.id.tv_main_delivery);
        DeliveryActivity delivery = next();
        waitUntil(() -> row(delivery, "880001") != null);
        row(delivery, "880001").performClick();
        DeliveryDetailActivity detail = next();
        online(false);
        tap(detail, R.id.btn_delivery_well);
        DeliveryConfirmWellActivity confirm = next();
        tap(confirm, R.id.btn_delivery_confirm);
        waitUntil(() -> peekNext() != null);
        assertEquals(33, server.taskStatus("880001"));
        assertEquals(1, DeliveryManager.getInstance().getPendingUploadList().size());

        online(true);
        tap(main, R.id.tv_main_my);
        MyActivity my = next();
        server.garbleNext("fulfillment-waybill-DeliveryCoreService-uploadOfflineData");
        assertTrue(uploadFromMonitor(my).contains("880001"));
        assertEquals(1, DeliveryManager.getInstance().getPendingUploadList().size());

        server.removeTask("880001");
        assertTrue(uploadFromMonitor(my).contains("880001"));
        assertEquals(0, DeliveryManager.getInstance().getPendingUploadList().size());
    }
}
