/*
 * Drives driver01's performance screen and completed-task list from the personal page, checking
 * what they show against the test server's task records. deliveredSince predicts the range count
 * from two fixed server tasks, and daysFromToday gives local midnights so each range starts on a
 * day boundary. pick sets and confirms a date in the newest dialog, so a date field must be tapped
 * first. The performance test checks today's count, the refusal of an end before the start and of
 * a start after the end, then a thirty-day range and its weight-by-distance table. The task test
 * filters by status and opens the one row left.
 */
package com.priberix.dms.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.individual.AssignmentDetailFinishActivity;
import com.priberix.dms.ui.activity.individual.AssignmentFinishActivity;
import com.priberix.dms.ui.activity.individual.MyActivity;
import com.priberix.dms.ui.activity.individual.NewPerformanceActivity;

import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Performance for a date range, and the completed tasks with their filters. */
public class PerformanceAndTasksTest extends MyTestCase {

    /** Delivered (64) tasks of driver01 whose delivery time is at or after the given time. */
    private int deliveredSince(long from) {
        // Only the two listed ids are counted, so the result is 0, 1 or 2; with 880021 delivered
        // yesterday and 880022 today, a from of today's midnight gives 1.
        int n = 0;
        for (String id : new String[]{"880021", "880022"}) {
            // The comparison is inclusive, so a task delivered exactly at midnight counts toward
            // that day.
            if (server.task(id).get("alreadySendTaskTime").getAsLong() >= from) n++;
        }
        return n;
    }

    /** Picks a day in the open date dialog and confirms it. */
    private Dialog pick(Calendar day) {
        // Takes whichever dialog was shown last, so the caller must have opened the date dialog
        // just before.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.btn_date_sure).performClick();
        // Lets the screen handle the confirm, so the toast and the dialog's state are settled when
        // the caller checks them.
        idle();
        return dialog;
    }

    /**
     * Clearing hour through millisecond makes the result the start of the day; -30 gives the
     * midnight thirty days back, and Calendar.add carries over month and year ends.
     */
    private static Calendar daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void performanceCountsTheRangeAndRefusesAnEndBeforeTheStart() {
        MyActivity my = openMy();
        tap(my, R.id.rl_performance);
        NewPerformanceActivity perf = next();
        String label = perf.getString(R.string.hint_check_statics);
        // Today only, at first.
        int today = deliveredSince(daysFromToday(0).getTimeInMillis());
        // The shown text is the label followed directly by the count, e.g. the label then "1".
        waitUntil(() -> (label + today).equals(text(perf, R.id.tv_range_count)));

        tap(perf, R.id.tv_to);
        Dialog end = pick(daysFromToday(-1));
        assertEquals(perf.getString(R.string.hint_end_not_early_start_date), lastToast());
        assertTrue(end.isShowing());
        // Dismissed by hand because a refused pick leaves it open, and the next pick must find the
        // start dialog as the newest one.
        end.dismiss();

        tap(perf, R.id.tv_from);
        // Tomorrow is after the end, still today, so this is refused; the dialog stays open and
        // the next pick reuses it.
        Dialog start = pick(daysFromToday(1));
        assertEquals(perf.getString(R.string.hint_start_less_than_end_date), lastToast());
        Calendar monthAgo = daysFromToday(-30);
        pick(monthAgo);
        assertTrue(!start.isShowing());
        // Calendar months are zero-based, hence the +1; no zero padding is expected, so month
        // index 2 shows as 3.
        assertEquals(monthAgo.get(Calendar.YEAR) + "-" + (monthAgo.get(Calendar.MONTH) + 1) + "-" + monthAgo.get(Calendar.DAY_OF_MONTH), text(perf, R.id.tv_from));

        tap(perf, R.id.tv_query);
        // The end is still today, so the count is every delivery since that midnight.
        int month = deliveredSince(monthAgo.getTimeInMillis());
        waitUntil(() -> (label + month).equals(text(perf, R.id.tv_range_count)));
        // The table has a row per weight band and a column per distance band: 880022 (0.8 km, 12 kg)
        // is in the 10-20 kg row's 0-1 km cell, 880021 (2.4 km, 4 kg) in the 0-5 kg row's 1-3 km cell.
        waitUntil(() -> "1".equals(text(perf, R.id.tv_content31)));
        assertEquals("1", text(perf, R.id.tv_content12));
        // A cell with no task shows "0" rather than staying blank.
        assertEquals("0", text(perf, R.id.tv_content22));
    }

    @Test
    public void completedTasksFilterByStatusAndOpenTheirDetail() {
        MyActivity my = openMy();
        tap(my, R.id.rl_task);
        AssignmentFinishActivity done = next();
        RecyclerView list = done.findViewById(R.id.rv);
        // This week: two delivered, one rejected, one service visit.
        row(list, 4, 0);

        tap(done, R.id.fl_status);
        // The newest popup is the status filter that fl_status just opened.
        PopupWindow status = shadowOf(app).getLatestPopupWindow();
        status.getContentView().findViewById(R.id.tv_reject).performClick();
        // Choosing rejected narrows the four rows to one, which row waits for before returning it.
        View rejected = row(list, 1, 0);
        assertEquals("880023", ((TextView) rejected.findViewById(R.id.tv_order_no)).getText().toString());

        rejected.performClick();
        AssignmentDetailFinishActivity detail = next();
        assertEquals("880023", text(detail, R.id.tv_order_no));
        assertEquals("Rejected", text(detail, R.id.tv_status));
    }
}
