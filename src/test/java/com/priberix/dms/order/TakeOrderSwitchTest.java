/*
 * Checks the take-order switch on the personal page against the server's takeOrder flag for
 * drivers 1001 and 1002. openMy logs in through login(); openMyAsDriver02 fills in the login form
 * itself, since that account's first attempt may be refused over agreements. The first test turns
 * the switch off and then on, opening a new screen in between so the shown state comes from the
 * server. The second calls TakeOrderHelper directly and follows the support dialogs, with
 * waitForDialog matching the newest AlertDialog by its title.
 */
package com.priberix.dms.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.helper.TakeOrderHelper;
import com.priberix.dms.ui.base.BaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The take-order switch on the "my" screen: its state is the server's. */
public class TakeOrderSwitchTest extends AppTestCase {

    private Activity openMy(String account, String password) {
        Activity main = login(account, password);
        tap(main, R.id.tv_main_my);
        return next();
    }

    /** driver02 has agreements to accept: if the login is refused for them (9006), the driver taps Log in again. */
    private Activity openMyAsDriver02() {
        Activity login = start();
        type(login, R.id.til_acc, "driver02");
        type(login, R.id.til_pwd, "pass1234");
        // The checkbox is ticked before the login tap; both taps below go through with it set.
        login.findViewById(R.id.cb_treaty).performClick();
        login.findViewById(R.id.tv_login).performClick();
        // Waits for either outcome, a new screen or the refusal toast; String.valueOf turns a
        // missing toast into "null" so contains does not throw.
        waitUntil(() -> peekNext() != null || String.valueOf(lastToast()).contains("agreements"));
        if (peekNext() == null) {
            // The second tap is only made after a refusal; if the first tap already opened the
            // main screen it is skipped.
            login.findViewById(R.id.tv_login).performClick();
            waitUntil(() -> peekNext() != null);
        }
        Activity main = next();
        tap(main, R.id.tv_main_my);
        return next();
    }

    private boolean serverSwitch(long driver) {
        // Reads the server's flag, not the screen, so the asserts show what was kept.
        return server.driver(driver).get("takeOrder").getAsBoolean();
    }

    @Test
    public void switchTurnedOffAndOnIsKeptByTheServer() {
        Activity my = openMy("driver01", "123456");
        String on = my.getString(R.string.my_task_status_on), off = my.getString(R.string.my_task_status_off);
        // driver01 starts with the switch on.
        waitUntil(() -> on.equals(text(my, R.id.tv_status)));

        tap(my, R.id.iv_status);
        waitUntil(() -> off.equals(text(my, R.id.tv_status)));
        // The server already holds false once the label reads off.
        assertFalse(serverSwitch(1001));

        // a new "my" screen asks the server
        Activity again = next(my);
        waitUntil(() -> off.equals(text(again, R.id.tv_status)));
        tap(again, R.id.iv_status); // turning on goes through the agreement check first
        waitUntil(() -> on.equals(text(again, R.id.tv_status)));
        assertTrue(serverSwitch(1001));
        // Turning on ends with this tip as the latest toast.
        assertEquals(my.getString(R.string.my_task_status_on_tips), lastToast());
    }

    @Test
    public void suspendedDriverIsOfferedSupportInsteadOfTheSwitch() {
        Activity my = openMyAsDriver02();
        // code 1111 from the server: order taking is suspended for this driver
        TakeOrderHelper.switchTaskStatus((BaseActivity) my, null, true, null);
        AlertDialog offer = waitForDialog(my.getString(R.string.hint_request_support));
        // Being offered support leaves the server's switch off.
        assertFalse(serverSwitch(1002));

        // Asking for support marks the driver on the server but still does not turn the switch on.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog answer = waitForDialog(my.getString(R.string.common_tip));
        assertEquals("Your request was sent to the support team", message(answer));
        assertTrue(server.driver(1002).has("_supportApplied"));
        assertFalse(serverSwitch(1002));
    }

    private Activity next(Activity my) {
        // The old screen is finished first, so next() returns the new one and the state it shows
        // must come from the server.
        my.finish();
        my.startActivity(new android.content.Intent(my, my.getClass()));
        return next();
    }

    private AlertDialog waitForDialog(String title) {
        // Checks the type, that it shows and its title, since the newest dialog may be another
        // kind, already closed, or a different alert.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && title.equals(title((AlertDialog) ShadowDialog.getLatestDialog())));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String title(AlertDialog dialog) {
        TextView view = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        // A dialog without a title view gives null, which never equals a wanted title.
        return view == null ? null : view.getText().toString();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
