package com.priberix.dms.pickup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;

import org.junit.Test;

import java.util.Arrays;

public class PickupListTest extends PickupTestCase {

    @Test
    public void listShowsTheStoresTasksAndTakeAllMovesTheUnboxedOnesToDelivery() {
        AssignmentActivity list = openPickupList();
        // taskType 1, sortBy 2: the driver's orders waiting in the store, by distribute time
        assertEquals(Arrays.asList("880011", "880012", "880013"), shownOrders(list));

        tap(list, R.id.btnAllTakeTask);
        confirmDialog();
        waitUntil(() -> shownOrders(list).size() == 1);
        // 880012 needs an incubator box (isBinding 1), so take all leaves it
        assertEquals(Arrays.asList("880012"), shownOrders(list));
        assertEquals(list.getString(R.string.hint_contain_cool_order), lastToast());
        assertEquals(33, server.taskStatus("880011"));
        assertEquals(33, server.taskStatus("880013"));
        assertEquals(32, server.taskStatus("880012"));
    }
}
