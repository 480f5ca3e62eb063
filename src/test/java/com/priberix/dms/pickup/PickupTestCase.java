package com.priberix.dms.pickup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.assignmentitem.AssignmentItem;
import com.priberix.dms.ui.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.king.zxing.CaptureHelper;
import com.xwray.groupie.GroupAdapter;

import org.robolectric.shadows.ShadowDialog;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pickup screens, reached as the driver does: log in, then the pickup entry of the main screen. Real
 * bitmaps (AppTestCase), so the scanner stand-in can read a barcode image.
 */
public abstract class PickupTestCase extends AppTestCase {

    protected AssignmentActivity openPickupList() {
        Activity main = login("driver01", "123456");
        tap(main, R.id.tv_main_assignment);
        AssignmentActivity list = next();
        waitUntil(() -> !list.getLoadingDialog().isShowing() && adapter(list).getItemCount() > 0);
        return list;
    }

    protected static GroupAdapter<?> adapter(Activity list) {
        return (GroupAdapter<?>) ((RecyclerView) list.findViewById(R.id.rv)).getAdapter();
    }

    /** The order numbers the list shows, top to bottom. */
    protected static List<String> shownOrders(Activity list) {
        List<String> ids = new ArrayList<>();
        GroupAdapter<?> adapter = adapter(list);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AssignmentItem) {
                ids.add(((AssignmentItem) adapter.getItem(i)).getDeliveryTaskInfo().getOrderId());
            }
        }
        return ids;
    }

    /** The row the list shows for the order. */
    protected View row(Activity list, String orderId) {
        RecyclerView rv = list.findViewById(R.id.rv);
        GroupAdapter<?> adapter = adapter(list);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItem(i) instanceof AssignmentItem
                    && orderId.equals(((AssignmentItem) adapter.getItem(i)).getDeliveryTaskInfo().getOrderId())) {
                rv.scrollToPosition(i);
            }
        }
        idle();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView no = rv.getChildAt(i).findViewById(R.id.tv_orderno);
            if (no != null && orderId.equals(no.getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        throw new AssertionError("order " + orderId + " is not on the screen");
    }

    /** A finger held on the view for a second, then lifted. */
    protected void hold(View view) {
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(1000);
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    protected static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    protected static String dialogMessage() {
        return dialog() == null ? null : ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Picks an entry of the shown choice dialog and confirms it. */
    protected void choose(int position) {
        AlertDialog d = dialog();
        d.getListView().performItemClick(null, position, position);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected void confirmDialog() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The driver points the camera at a barcode of the text: the scanner stand-in reads the image file
     * the setting names. Takes the scanner the app opened and hands its result back to the screen that asked.
     */
    protected void scan(Activity from, String text) throws Exception {
        File image = File.createTempFile("barcode", ".png");
        image.deleteOnExit();
        BitMatrix bits = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 400, 120);
        BufferedImage png = new BufferedImage(bits.getWidth() + 40, bits.getHeight() + 40, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < png.getHeight(); y++) {
            for (int x = 0; x < png.getWidth(); x++) {
                boolean black = x >= 20 && y >= 20 && x - 20 < bits.getWidth() && y - 20 < bits.getHeight() && bits.get(x - 20, y - 20);
                png.setRGB(x, y, black ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(png, "png", image);
        System.setProperty(CaptureHelper.CAMERA_IMAGE_PROPERTY, image.getPath());
        Intent asked = peekNext();
        Activity scanner = next();
        idle();
        System.clearProperty(CaptureHelper.CAMERA_IMAGE_PROPERTY);
        if (scanner.isFinishing()) {
            shadowOf(from).receiveResult(asked, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        }
    }

    /** Lets the screen's request go out and waits until its loading dialog is gone (the reply handled). */
    protected void settle(BaseActivity screen) {
        idleFor(100);
        waitUntil(() -> !screen.getLoadingDialog().isShowing());
    }
}
