/*
 * Tests driver01's pickup list; the methods run in name order because the first changes the server
 * tasks the second starts from. a_ checks the three orders and that take-all moves every order
 * except the one needing a box to status 33, leaving 880012 at 32. b_ adds two orders sharing a
 * batch number, expects one header above them, and folds it.
 */
package com.priberix.dms.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.assignmentitem.ExpandableHeaderItem;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import java.util.Arrays;

/** The list of tasks to pick up (in this order: they share the server). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PickupListTest extends PickupTestCase {

    @Test
    public void a_listShowsTheStoresTasksAndTakeAllMovesTheUnboxedOnesToDelivery() {
        AssignmentActivity list = openPickupList();
        // taskType 1, sortBy 2: the driver's orders waiting in the store, by distribute time
        assertEquals(Arrays.asList("880011", "880012", "880013"), shownOrders(list));

        tap(list, R.id.btnAllTakeTask);
        confirmDialog();
        // Take-all is done once the list shrinks to a single row.
        waitUntil(() -> shownOrders(list).size() == 1);
        // 880012 needs an incubator box (isBinding 1), so take all leaves it
        assertEquals(Arrays.asList("880012"), shownOrders(list));
        assertEquals(list.getString(R.string.hint_contain_cool_order), lastToast());
        assertEquals(33, server.taskStatus("880011"));
        assertEquals(33, server.taskStatus("880013"));
        assertEquals(32, server.taskStatus("880012"));
    }

    @Test
    public void b_ordersOfOneGroupBuyBatchShowUnderOneHeaderThatFolds() {
        for (String id : new String[]{"880061", "880062"}) {
            // Both added tasks differ only in their id and share the batch number G-90, which is
            // what groups them.
            server.putTask("{\"orderId\": \"" + id + "\", \"_deliveryId\": 1001, \"waybillStatusCode\": 32, \"storeId\": 501,"
                    + " \"productionType\": 26, \"orderTimeoutSeconds\": -1, \"isBinding\": 0, \"distributeTime\": -1,"
                    + " \"extendProperty\": {\"groupBatchNum\": \"G-90\", \"groupName\": \"Park group buy\"}}");
        }
        AssignmentActivity list = openPickupList();
        // Four adapter items: the three orders plus one header.
        waitUntil(() -> adapter(list).getItemCount() == 4);
        assertEquals(Arrays.asList("880012", "880061", "880062"), shownOrders(list));
        // 880012 is at position 0, so the header sits at 1, above its two batch orders.
        assertTrue(adapter(list).getItem(1) instanceof ExpandableHeaderItem);

        // the header folds the batch away
        RecyclerView rv = list.findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the fold be applied before the rows are read; only the order outside the batch
        // remains.
        idle();
        assertEquals(Arrays.asList("880012"), shownOrders(list));
    }
}
