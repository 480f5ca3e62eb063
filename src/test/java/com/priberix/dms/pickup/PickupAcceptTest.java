package com.priberix.dms.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.test.platform.app.InstrumentationRegistry;

import com.priberix.dms.R;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentDetailActivity;
import com.priberix.dms.ui.activity.assignment.BindBoxActivity;

import org.junit.Test;

public class PickupAcceptTest extends PickupTestCase {

    /** Stored on the phone as one of the driver's deliveries. */
    private static boolean delivering(String orderId) {
        DeliveryTaskInfo task = DeliveryTaskInfo.queryByOrderId(orderId);
        return task != null && task.getWaybillStatusCode() == 33;
    }

    @Test
    public void acceptFromTheDetailThenBindABoxByScanningIt() throws Exception {
        AssignmentActivity list = openPickupList();
        row(list, "880011").performClick();
        AssignmentDetailActivity detail = next();
        waitUntil(() -> "880011".equals(text(detail, R.id.tv_order_no)));
        assertEquals("Zhao Lei", text(detail, R.id.tv_name));
        assertEquals(detail.getString(R.string.comment) + "--", text(detail, R.id.tv_comment));
        tap(detail, R.id.btn_confirm);
        waitUntil(detail::isFinishing);
        assertEquals(33, server.taskStatus("880011"));
        waitUntil(() -> delivering("880011"));

        // back on the list, which reloads: 880012 needs an incubator box
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitUntil(() -> shownOrders(list).size() == 2);
        row(list, "880012").performClick();
        waitUntil(() -> peekNext() != null);
        BindBoxActivity bind = next();
        // the first tap asks for the camera (not the "turn it on in settings" dialog); the driver allows it
        tap(bind, R.id.btnScan);
        assertEquals(Manifest.permission.CAMERA, shadowOf(bind).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        tap(bind, R.id.btnScan);
        scan(bind, "BOX-7788");
        assertEquals("BOX-7788", ((com.google.android.material.textfield.TextInputLayout) bind.findViewById(R.id.til_box))
                .getEditText().getText().toString());
        tap(bind, R.id.btn_bindingbox);
        waitUntil(() -> server.taskStatus("880012") == 33);
        assertEquals("BOX-7788", server.task("880012").get("deviceNo").getAsString());
        waitUntil(() -> delivering("880012"));
        assertEquals(bind.getString(R.string.hint_bind_take_success), lastToast());
        // the list comes back, reloaded from the server; the box screen is closed: Back leads to the main screen
        AssignmentActivity again = next();
        waitUntil(() -> shownOrders(again).equals(java.util.Arrays.asList("880013")));
        assertTrue(back() instanceof MainActivity);
    }
}
