/*
 * Helpers for the grab-list tests: openGrabList logs driver01 in, opens the list and waits for at
 * least one row. shownOrders and row read order ids from the list's attached child views, so only
 * rows currently laid out are seen. text reads the TextView with the given id inside a row.
 */
package com.priberix.dms.order;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;

import java.util.ArrayList;
import java.util.List;

/** Reads the grab-order screen (ui/activity/order/TakeOrderActivity) the way the driver sees it. */
abstract class GrabOrderScreen extends AppTestCase {

    /** Logs driver01 in and opens the grab list from the main screen. */
    Activity openGrabList() {
        Activity main = login("driver01", "123456");
        tap(main, R.id.tv_main_take_order);
        Activity grab = next();
        // An empty pool never satisfies this wait, so a test against an empty server fails here.
        waitUntil(() -> !shownOrders(grab).isEmpty());
        return grab;
    }

    static List<String> shownOrders(Activity grab) {
        RecyclerView list = grab.findViewById(R.id.rv_list);
        List<String> ids = new ArrayList<>();
        // Children are visited in display order, so the list matches the order on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            ids.add(text(list.getChildAt(i), R.id.tv_order_value));
        }
        return ids;
    }

    static View row(Activity grab, String orderId) {
        RecyclerView list = grab.findViewById(R.id.rv_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (orderId.equals(text(list.getChildAt(i), R.id.tv_order_value))) {
                return list.getChildAt(i);
            }
        }
        // A missing order fails the test at once instead of returning null.
        throw new AssertionError("order " + orderId + " is not shown");
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
