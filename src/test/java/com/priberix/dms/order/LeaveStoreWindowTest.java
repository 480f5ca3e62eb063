package com.priberix.dms.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.IFloatWindow;

import org.junit.Test;

/** The leave-store window: while the driver waits at the store it counts down the server's wait time. */
public class LeaveStoreWindowTest extends AppTestCase {

    private static int seconds(String hhmmss) {
        String[] p = hhmmss.split(":");
        return Integer.parseInt(p[0]) * 3600 + Integer.parseInt(p[1]) * 60 + Integer.parseInt(p[2]);
    }

    @Test
    public void windowCountsDownTheStoresWaitTime() {
        Activity main = login("driver01", "123456");
        tap(main, R.id.tv_main_delivery);
        next(); // the delivery screen asks whether the driver is at the store
        waitUntil(() -> FloatWindow.get("FloatWindowUtil") != null && FloatWindow.get("FloatWindowUtil").isShowing());
        IFloatWindow window = FloatWindow.get("FloatWindowUtil");
        TextView countDown = window.getView().findViewById(R.id.tv_leave_store_count_down);
        waitUntil(() -> countDown.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // the store 501 lets a driver wait 600 s, counted from the server's start
        int left = seconds(countDown.getText().toString());
        assertTrue(countDown.getText().toString(), left > 480 && left <= 600);

        idleFor(5000);
        assertEquals(left - 5, seconds(countDown.getText().toString()), 1);
    }
}
