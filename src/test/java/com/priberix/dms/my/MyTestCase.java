package com.priberix.dms.my;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.individual.MyActivity;

import org.robolectric.shadows.ShadowToast;

/** Starts from the personal page, as the driver reaches it from the main screen. */
public abstract class MyTestCase extends AppTestCase {

    /** Logs driver01 in and opens the personal page. */
    protected MyActivity openMy() {
        Activity main = login("driver01", "123456");
        tap(main, R.id.tv_main_my);
        return next();
    }

    /** The text of the last toast, also when the app's styled toast carries it in its own view. */
    protected String toastText() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return lastToast();
        TextView text = toast.getView().findViewById(R.id.toast_text);
        return text == null ? lastToast() : text.getText().toString();
    }

    /** Waits for the list to hold n rows, lays it out as a screen would and returns row i. */
    protected View row(RecyclerView list, int n, int i) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(i);
    }
}
