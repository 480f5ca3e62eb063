package com.priberix.dms.delivery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;

import org.junit.Test;

import java.util.List;

public class DeliveryMapTest extends DeliveryTestCase {

    @Test
    public void mapShowsTheFirstTasksConsignee() {
        DeliveryActivity delivery = openDeliveries("driver01", "123456");
        shadowOf(delivery).clickMenuItem(R.id.action_go_map);
        idleFor(3000);
        List<String> shown = shown(delivery.findViewById(R.id.map_float_view));
        System.out.println("MAP SHOWN " + shown);
        assertTrue(shown.toString(), shown.contains("Zhang San"));
    }
}
