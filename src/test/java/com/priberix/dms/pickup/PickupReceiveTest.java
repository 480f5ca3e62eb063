/*
 * Drives the store receive screen through the shared pickup helpers: openReceive reaches it from
 * the pickup list's menu, and receive types a number, confirms and waits for the reply before
 * anything is checked. The tests run in name order against the same server state, so a_ takes
 * 880031 into the driver's hands before b_ scans 880032. b_ then follows the missing-sub-order
 * check through to the order's detail screen.
 */
package com.priberix.dms.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.model.CheckOrderBean;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentCheckActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentDetailActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentReceipterActivity;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.Arrays;

/** Receiving packages at the store, typed or scanned, and the check of what is still missing (in this order). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PickupReceiveTest extends PickupTestCase {

    /**
     * Starts from a freshly loaded pickup list each time, and next() hands back whatever activity
     * the menu tap started.
     */
    private AssignmentReceipterActivity openReceive() {
        AssignmentActivity list = openPickupList();
        // the menu ignores taps within 2 s of the last one (ClickUtil.isFastClick), so tap until it opens
        waitUntil(() -> {
            shadowOf(list).clickMenuItem(R.id.m_receipt);
            return peekNext() != null;
        });
        return next();
    }

    /**
     * Returns only after settle sees the loading dialog close, so the toast and server state read
     * next belong to this reply and not the previous one.
     */
    private void receive(AssignmentReceipterActivity screen, String number) {
        type(screen, R.id.order_input, number);
        tap(screen, R.id.btnSure);
        settle(screen);
    }

    @Test
    public void a_aTypedPackageNumberIsReceivedAndAnUnknownOneAnsweredByTheServer() {
        AssignmentReceipterActivity screen = openReceive();
        receive(screen, "880031-1");
        assertEquals(screen.getString(R.string.receive_succ), lastToast());
        // the pool order is now the driver's
        assertEquals(1001, server.task("880031").get("_deliveryId").getAsLong());

        // A number that matches neither an order nor a package; the toast must quote that number.
        receive(screen, "770001");
        assertEquals("No order or package 770001", lastToast());
    }

    @Test
    public void b_aScannedOrderWithSubOrdersShowsUpInTheMissingCheck() throws Exception {
        AssignmentReceipterActivity screen = openReceive();
        // Granted before the scan button is tapped so the tap can open the scanner, and scan then
        // returns the decoded text to this screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(screen, R.id.btnScan);
        scan(screen, "880032-1");
        waitUntil(() -> dialog() != null);
        // 880032 has two sub-orders and none is received yet, so the dialog reports 0/2 after the
        // receipt.
        assertEquals("Received,Order 880032: 0/2 sub-orders received", dialogMessage());

        tap(screen, R.id.btnCheck);
        AssignmentCheckActivity check = next();
        ListView rows = check.findViewById(R.id.lv_delivery);
        // The list fills asynchronously; the wait holds until exactly one missing order is shown.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        CheckOrderBean missing = (CheckOrderBean) rows.getAdapter().getItem(0);
        assertEquals(Long.valueOf(880032), missing.orderNum);
        // Each sub-order number here is the order number with one digit appended: 880032 gives
        // 8800321 and 8800322, in that order.
        assertEquals(Arrays.asList(8800321L, 8800322L), missing.child);
        // The row is built straight from the adapter so its text can be read: the sub-orders
        // joined by a comma and a space.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(check.getString(R.string.check_missing_sub_orders, "8800321, 8800322"),
                ((TextView) row.findViewById(R.id.tv_check_missing)).getText().toString());

        // the order opens to be picked up
        rows.performItemClick(row, 0, 0);
        waitUntil(() -> peekNext() != null);
        assertTrue(next() instanceof AssignmentDetailActivity);
    }
}
