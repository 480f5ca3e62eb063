/*
 * Drives the customer-service flows end to end through the delivery screens against the backend
 * server that DeliveryTestCase provides. fromDetail logs in, opens an order's detail from the list
 * and taps one action button. takePhoto feeds files to the photo grid through a system property.
 * Each test then waits until the server's task status reaches the expected code and checks what
 * the server stored: photos and their bytes, wares, failure reason and signature. devicesOff
 * resets the properties and the locale flag that tests set, so no later test inherits them.
 */
package com.priberix.dms.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.delivery.DeliveryTestCase;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity;
import com.priberix.dms.ui.activity.delivery.operate.CustomerServiceDoActivity;
import com.priberix.dms.ui.activity.delivery.operate.DeliveryConfirmWellActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Set;

/** Customer-service visits (done with photos, failed with a reason) and a confirm the customer signs. */
public class CustomerServiceTest extends DeliveryTestCase {

    /**
     * Paths are relative to the test's working directory, and bytes() reads the same files to
     * compare them with the uploads.
     */
    private static final String PHOTO_1 = "start/steps/customerservice-photo-1.png";
    private static final String PHOTO_2 = "start/steps/customerservice-photo-2.png";

    @After
    public void devicesOff() {
        System.clearProperty("dms.picker.images");
        System.clearProperty("dms.signature.image");
        DMSApp.localeEnabled = false;
    }

    /** Opens the task's detail from the delivery list and taps the button. */
    private <T extends Activity> T fromDetail(String orderId, int button) {
        // Location is switched on, with the GPS provider enabled, before any screen opens.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DeliveryActivity delivery = openDeliveries("driver01", "123456");
        waitUntil(() -> row(delivery, orderId) != null); // the phone's copy shows first, then the server's
        row(delivery, orderId).performClick();
        // The row click started the detail screen, and next() builds it as the system would.
        DeliveryDetailActivity detail = next();
        tap(detail, button);
        // The screen the button started; its type comes from the caller's variable.
        return next();
    }

    /** Taps the photo grid's "add" cell: the camera stand-in hands over the file. */
    private void takePhoto(Activity screen, String file) {
        // This property names the file the picker returns; devicesOff clears it after each test.
        System.setProperty("dms.picker.images", file);
        RecyclerView grid = screen.findViewById(R.id.rv_upload_photos);
        int before = grid.getAdapter().getItemCount();
        // The grid's last child is the add cell, and the wait ends once the adapter has taken in
        // the new photo.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        waitUntil(() -> grid.getAdapter().getItemCount() > before);
    }

    /**
     * ByteBuffer compares by content, unlike byte[], so uploads can be checked for equality and
     * placed in Sets.
     */
    private static ByteBuffer bytes(String file) throws Exception {
        return ByteBuffer.wrap(Files.readAllBytes(new File(file).toPath()));
    }

    private byte[] upload(String url) {
        // The server keys uploads by URL path, so the host and query of the stored URL are
        // dropped.
        return server.uploads().get(URI.create(url).getPath());
    }

    @Test
    public void visitDoneWithTwoPhotosLeavesTheListAndTheServerHoldsThem() throws Exception {
        CustomerServiceDoActivity visit = fromDetail("880003", R.id.btn_customer_do_success);
        assertEquals("1", text(visit, R.id.et_ware_num)); // the actual count starts at the ordered one
        takePhoto(visit, PHOTO_1);
        takePhoto(visit, PHOTO_2);
        tap(visit, R.id.btn_do);
        // Both conditions must hold: the status is stored, and the visit screen has started the
        // next screen.
        waitUntil(() -> server.taskStatus("880003") == 73 && peekNext() != null);

        JsonObject task = server.task("880003");
        JsonArray photos = task.getAsJsonArray("_afterSalesPhotos");
        assertEquals(2, photos.size());
        // Small shots go up as taken (the picker compresses only those over 1000 KB), in either order.
        assertEquals(Set.of(bytes(PHOTO_1), bytes(PHOTO_2)),
                Set.of(ByteBuffer.wrap(upload(photos.get(0).getAsString())), ByteBuffer.wrap(upload(photos.get(1).getAsString()))));
        // The exact JSON checks the SKU and the count taken from the ware-number field, 1 here.
        assertEquals("[{\"skuId\":100101,\"wareNum\":1}]", task.get("_processedWares").toString());
        assertTrue("a done visit has no failure reason", task.get("_processedFailRemark").isJsonNull());

        // The visit screen started the delivery list again, and next() brings it back.
        DeliveryActivity list = next();
        // Waiting for another order's row first proves the list has loaded, so the null for 880003
        // means it left the list.
        waitUntil(() -> row(list, "880001") != null);
        assertNull(row(list, "880003"));
    }

    @Test
    public void visitFailedSendsTheReasonPickedAndNeedsNoPhotoForAReplenishment() {
        // A copy of task 880003 is stored on the server as order 880004, with its shipment type
        // and waybill status changed.
        JsonObject replenish = server.task("880003");
        replenish.addProperty("orderId", "880004");
        replenish.addProperty("shipmentType", 5);
        replenish.addProperty("waybillStatusCode", 33);
        server.putTask(replenish.toString());

        CustomerServiceDoActivity visit = fromDetail("880004", R.id.btn_customer_do_fail);
        assertFalse(visit.findViewById(R.id.ll_root_upload_photos).isShown());
        tap(visit, R.id.ll_edit_ware_receive);
        AlertDialog reasons = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(6, reasons.getListView().getCount());
        // Picks the fifth of the six reasons; the label then shown is the one the server must
        // receive.
        reasons.getListView().performItemClick(null, 4, 4);
        assertEquals("Customer unreachable twice", text(visit, R.id.tv_edit_ware_receive_person));
        tap(visit, R.id.btn_do);
        // The failure is stored under status 74, unlike the 73 of a done visit.
        waitUntil(() -> server.taskStatus("880004") == 74);

        JsonObject task = server.task("880004");
        assertEquals("Customer unreachable twice", task.get("_processedFailRemark").getAsString());
        // The failure went up with no photo attached.
        assertEquals(0, task.getAsJsonArray("_afterSalesPhotos").size());
    }

    @Test
    public void confirmThatNeedsASignatureUploadsItWithAStampedPhoto() throws Exception {
        DMSApp.localeEnabled = true; // the locale build, where the customer signs
        System.setProperty("dms.signature.image", "start/steps/customerservice-signature.png");
        DeliveryConfirmWellActivity confirm = fromDetail("880001", R.id.btn_delivery_well);
        waitUntil(() -> confirm.findViewById(R.id.iv_hand_write).isShown()); // the server: not signed yet
        takePhoto(confirm, PHOTO_2);
        tap(confirm, R.id.iv_hand_write);
        // The intent the signature pad was started with for a result.
        ShadowActivity.IntentForResult pad = shadowOf(confirm).getNextStartedActivityForResult();
        // The pad is built from that intent, and its result code and data are then delivered back
        // to the confirm screen as the system would.
        Activity signing = Robolectric.buildActivity(android.king.signature.PaintActivity.class, new Intent(pad.intent)).setup().get();
        shadowOf(confirm).receiveResult(pad.intent, shadowOf(signing).getResultCode(), shadowOf(signing).getResultIntent());
        // The delete control appears only once a signature has come back.
        assertTrue(confirm.findViewById(R.id.ll_del).isShown());
        tap(confirm, R.id.btn_delivery_confirm);
        waitUntil(() -> server.taskStatus("880001") == 64);

        JsonObject task = server.task("880001");
        // A signature file was uploaded and is not empty.
        assertTrue(upload(task.get("_deliveredSignature").getAsString()).length > 0);
        // The photo went up as the app rewrote it (time stamp, compression), not as taken.
        assertNotEquals(bytes(PHOTO_2), ByteBuffer.wrap(upload(task.getAsJsonArray("_deliveredPhotos").get(0).getAsString())));
    }
}
