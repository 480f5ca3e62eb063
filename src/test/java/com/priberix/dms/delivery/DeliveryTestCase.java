package com.priberix.dms.delivery;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Opens the delivery tasks from the main screen and reads what the screens show (a tall screen: every row laid out). */
@Config(qualifiers = "h2000dp")
public abstract class DeliveryTestCase extends AppTestCase {

    /** Logs the driver in, taps "delivery" on the main screen and waits for the list to load. */
    protected DeliveryActivity openDeliveries(String account, String password) {
        Activity main = login(account, password);
        tap(main, R.id.tv_main_delivery);
        DeliveryActivity delivery = next();
        RecyclerView list = delivery.findViewById(R.id.lv_delivery);
        View empty = delivery.findViewById(R.id.viewEmpty);
        waitUntil(() -> empty.isShown() || (list.isShown() && list.getAdapter().getItemCount() > 0));
        return delivery;
    }

    /** Picks the option showing the text in the open picker (the PickerView stand-in's list dialog). */
    protected void pick(String option) {
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < picker.getListView().getCount(); i++) {
            if (String.valueOf(picker.getListView().getItemAtPosition(i)).startsWith(option)) {
                org.robolectric.Shadows.shadowOf(picker).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("the picker offers no " + option);
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the app's message dialog on top; returns its message. */
    protected String answer(int button) {
        waitUntil(() -> messageDialog() != null);
        androidx.appcompat.app.AlertDialog dialog = messageDialog();
        String message = texts(dialog.getWindow().getDecorView());
        dialog.getButton(button).performClick();
        idle();
        return message;
    }

    private static androidx.appcompat.app.AlertDialog messageDialog() {
        androidx.appcompat.app.AlertDialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof androidx.appcompat.app.AlertDialog && d.isShowing()) {
                found = (androidx.appcompat.app.AlertDialog) d;
            }
        }
        return found;
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> shown(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The list row showing the order number, or null. */
    protected static View row(Activity activity, String orderId) {
        RecyclerView list = activity.findViewById(R.id.lv_delivery);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView no = child.findViewById(R.id.tv_orderno);
            if (no != null && orderId.equals(no.getText().toString())) {
                return child;
            }
        }
        return null;
    }
}
