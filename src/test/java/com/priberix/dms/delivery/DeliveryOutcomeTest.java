/*
 * Exercises the three outcomes of a delivery from order 880001's detail screen: confirming it,
 * rejecting it with a reason and redelivering it to a later slot. A @Before hook puts the order
 * back with driver01 at status 33, handed over 90 minutes ago, so every test starts from the same
 * server state. Success paths end in backOnTheList, and refused paths go through
 * refusedUploadIsToldOnce, which garbles the server's answer to the upload. pickTomorrow works on
 * a screen that redeliveryScreen has already opened.
 */
package com.priberix.dms.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.gson.JsonObject;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity;
import com.priberix.dms.ui.activity.delivery.operate.DeliveryConfirmWellActivity;
import com.priberix.dms.ui.activity.delivery.operate.RedeliveryConfirmActivity;
import com.priberix.dms.ui.activity.delivery.operate.RejectConfirmActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Confirm, reject and redeliver from the task's detail screen; each changes the task at the server. */
public class DeliveryOutcomeTest extends DeliveryTestCase {

    /** The store handed the seeded order 880001 to driver01 minutes ago; it is being delivered. */
    private void handedOver(int minutesAgo) {
        JsonObject task = server.task("880001");
        // A negative offset puts the hand-over in the past: 90 minutes ago is stored as -90.
        task.addProperty("distributeTime", -minutesAgo); // minutes from now, as in the seed
        task.addProperty("waybillStatusCode", 33);
        server.putTask(task.toString());
    }

    /** Each test delivers 880001 again. */
    @Before
    public void orderBeingDelivered() {
        handedOver(90);
    }

    @Test
    public void noConfirmWithinThreeMinutesOfTheHandOver() {
        // Overrides the 90 minutes of the @Before hook with 1, inside the three-minute window, so
        // the confirm button answers with a toast and opens no screen.
        handedOver(1);
        DeliveryDetailActivity detail = detail();
        tap(detail, R.id.btn_delivery_well);
        assertEquals(app.getString(R.string.hint_delivery_time_short), lastToast());
        assertNull(peekNext());
    }

    private DeliveryDetailActivity detail() {
        DeliveryActivity delivery = openDeliveries("driver01", "123456");
        row(delivery, "880001").performClick();
        return next();
    }

    /**
     * The operation went through: the app is back on the list, without the order, and the screens of the
     * order are closed: Back leads to the main screen, nothing can be confirmed twice.
     */
    private void backOnTheList() {
        // The operation finishes asynchronously, so the test waits for the list screen to start
        // and then for 880003 to appear, showing the list has reloaded before 880001's absence is
        // checked.
        waitUntil(() -> peekNext() != null);
        DeliveryActivity list = next();
        waitUntil(() -> row(list, "880003") != null);
        assertNull(row(list, "880001"));
        assertTrue(back() instanceof MainActivity);
    }

    @Test
    public void confirmWithAnotherReceiverNeedsAComment() {
        DeliveryDetailActivity detail = detail();
        tap(detail, R.id.btn_delivery_well);
        DeliveryConfirmWellActivity confirm = next();
        tap(confirm, R.id.ll_receive);
        pick("Other");
        tap(confirm, R.id.btn_delivery_confirm);
        // Without a comment the app shows its message dialog; the status still being 33 shows
        // nothing reached the server.
        assertTrue(answer(DialogInterface.BUTTON_POSITIVE).contains(app.getString(R.string.hint_must_comment)));
        assertEquals(33, server.taskStatus("880001"));

        type(confirm, R.id.et_receive_comment, "Left with the porter");
        tap(confirm, R.id.btn_delivery_confirm);
        backOnTheList();
        JsonObject task = server.task("880001");
        assertEquals(64, task.get("waybillStatusCode").getAsInt());
        assertEquals(5, task.get("_consignee").getAsInt());
        assertEquals("Left with the porter", task.get("_consigneeComment").getAsString());
    }

    /** The reject screen of 880001, with a reason picked. */
    private RejectConfirmActivity rejectScreen() {
        DeliveryDetailActivity detail = detail();
        tap(detail, R.id.btn_delivery_denied);
        RejectConfirmActivity reject = next();
        // Waiting for the loading dialog to close keeps the reason row from being tapped while the
        // screen is still loading.
        waitUntil(() -> !reject.getLoadingDialog().isShowing());
        tap(reject, R.id.ll_reject_reason);
        pick("Goods damaged");
        return reject;
    }

    @Test
    public void rejectSendsTheReasonPicked() {
        tap(rejectScreen(), R.id.btn_reject_confirm);
        backOnTheList();
        JsonObject records = server.task("880001").getAsJsonObject("operationRecords");
        assertEquals(35, server.taskStatus("880001"));
        assertEquals("Goods damaged", records.get("rejectReason").getAsString());
        assertEquals(2, records.get("rejectReasonKey").getAsInt());
    }

    /** The server's answer to the upload can't be read: the order stays open and the failure is told once. */
    private void refusedUploadIsToldOnce(Activity screen, int confirm) {
        server.garbleNext("fulfillment-waybill-DeliveryCoreService-uploadOfflineData");
        // Counting toasts before the tap tells one new toast from any shown earlier; the extra
        // second of idle time lets a second toast appear, which the equality check would then
        // catch.
        int shown = ShadowToast.shownToastCount();
        tap(screen, confirm);
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        idleFor(1000);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(33, server.taskStatus("880001"));
        assertNull(peekNext());
    }

    @Test
    public void refusedRejectIsToldOnce() {
        refusedUploadIsToldOnce(rejectScreen(), R.id.btn_reject_confirm);
    }

    private RedeliveryConfirmActivity redeliveryScreen() {
        DeliveryDetailActivity detail = detail();
        tap(detail, R.id.btn_delivery_again);
        RedeliveryConfirmActivity redo = next();
        waitUntil(() -> !redo.getLoadingDialog().isShowing());
        return redo;
    }

    /** Tomorrow's first slot: the store offers three days of slots for the order's trade type. */
    private String pickTomorrow(RedeliveryConfirmActivity redo) {
        tap(redo, R.id.ll_redelivery_reason);
        pick("Customer asked for another time");
        tap(redo, R.id.ll_redelivery_time);
        // Tomorrow is now plus 86,400,000 ms, one day, formatted as yyyy-MM-dd; pick matches
        // options by prefix, so an option label that continues after the date still matches.
        String tomorrow = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
        pick(tomorrow);
        return tomorrow;
    }

    @Test
    public void redeliverBooksASlotAndTextsTheCustomer() {
        RedeliveryConfirmActivity redo = redeliveryScreen();
        tap(redo, R.id.tv_sms);
        // The test waits until the server's task carries isSendSms, so the SMS request has landed
        // before the slot is picked.
        waitUntil(() -> server.task("880001").has("isSendSms"));
        String tomorrow = pickTomorrow(redo);
        tap(redo, R.id.btn_redelivery_confirm);
        backOnTheList();
        JsonObject task = server.task("880001");
        assertEquals(17, task.get("waybillStatusCode").getAsInt());
        assertEquals("09:00-12:00", task.get("shipmentTime").getAsString());
        JsonObject records = task.getAsJsonObject("operationRecords");
        assertEquals(tomorrow, records.get("redeliverDate").getAsString());
        assertEquals(12, records.get("redeliverReasonKey").getAsInt());
    }

    @Test
    public void refusedRedeliveryIsToldOnce() {
        RedeliveryConfirmActivity redo = redeliveryScreen();
        // The reason and date are filled in before the confirm tap, as in the successful
        // redelivery test.
        pickTomorrow(redo);
        refusedUploadIsToldOnce(redo, R.id.btn_redelivery_confirm);
    }
}
