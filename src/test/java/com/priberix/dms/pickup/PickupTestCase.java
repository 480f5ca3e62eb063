package com.priberix.dms.pickup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.assignmentitem.AssignmentItem;
import com.xwray.groupie.GroupAdapter;

import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The pickup screens, reached as the driver does: log in, then the pickup entry of the main screen. Real
 * bitmaps, so the scanner stand-in can read a barcode image.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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

    protected static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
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

    /** Waits while the screen's loading dialog shows, then once more for what the reply started. */
    protected void settle(com.priberix.dms.ui.base.BaseActivity screen) {
        idleFor(100);
        waitUntil(() -> !screen.getLoadingDialog().isShowing());
    }
}
