/*
 * Switches driver01's delivery list to the map through the menu and forces one drawing of the
 * window so the map reports itself loaded. It then reads the floating card for the first order's
 * consignee and follows its detail button to order 880001's detail screen.
 */
package com.priberix.dms.delivery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity;

import org.junit.Test;

import java.util.List;

public class DeliveryMapTest extends DeliveryTestCase {

    @Test
    public void mapShowsTheFirstTasksConsigneeAndOpensItsDetail() {
        DeliveryActivity delivery = openDeliveries("driver01", "123456");
        shadowOf(delivery).clickMenuItem(R.id.action_go_map);
        idle();
        // The phone's display draws the window; the map reports itself loaded on its first drawing
        // (nothing draws views under Robolectric unless asked).
        View window = delivery.getWindow().getDecorView();
        // The bitmap takes the window's own size, so the whole view tree is drawn once; the idle
        // call after it lets the load callbacks run before the card is read.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        List<String> shown = shown(delivery.findViewById(R.id.map_float_view));
        assertTrue(shown.toString(), shown.contains("Zhang San"));
        assertTrue(shown.toString(), shown.contains("3 Garden Street, Apt 502"));

        tap(delivery, R.id.btn_detail);
        DeliveryDetailActivity detail = next();
        shown = shown(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("880001") && shown.contains("Milk 1L ") && shown.contains("x2"));
    }
}
