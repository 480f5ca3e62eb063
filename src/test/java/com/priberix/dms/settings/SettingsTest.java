/*
 * Drives the main screen and the Settings entries through the helpers of SettingsTestCase. Each
 * test logs in, taps views by id and takes the activity that the tap started with next(). Work
 * that the app does in the background (SMS codes, version checks, uploads, logout) is awaited with
 * waitUntil polls before the next step reads its result. The outcome is then checked on the server
 * object (codes, uploaded files), on app state (user info, login flag) and on the shown dialogs
 * and toasts.
 */
package com.priberix.dms.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.priberix.dms.R;
import com.priberix.dms.log.LogPaths;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.individual.MyActivity;
import com.priberix.dms.ui.activity.login.LoginActivity;
import com.priberix.dms.ui.activity.order.TakeOrderActivity;
import com.priberix.dms.ui.activity.settings.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The main screen and what Settings opens (the password change is in PasswordChangeTest). */
public class SettingsTest extends SettingsTestCase {

    @Test
    public void mainScreenStartsHomeWorkAndOpensEachEntry() {
        Activity main = login("driver01", "123456");
        boolean home = false;
        // The loop drains every started-service intent, so the flag ends true if any of them
        // carries the home action, whatever the order of starts; the queue is empty afterwards.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            home |= "com.priberix.dms.action.launch.home".equals(i.getAction());
        }
        assertTrue(home);
        // The two arrays pair by index: entries[i] must open screens[i], so a new entry needs its
        // screen class at the same position.
        int[] entries = {R.id.tv_main_delivery, R.id.tv_main_assignment, R.id.tv_main_take_order, R.id.tv_main_my, R.id.tv_main_setting};
        Class<?>[] screens = {DeliveryActivity.class, AssignmentActivity.class, TakeOrderActivity.class, MyActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // Every tap is made on the same main activity, so each entry must start its screen
            // without main having to come back on top first.
            tap(main, entries[i]);
            assertEquals(screens[i], next().getClass());
        }
    }

    @Test
    public void phoneChangeChecksTheOldPhoneThenBindsTheNewOne() {
        Activity settings = openSettings();
        tap(settings, R.id.rl_phone);
        Activity old = next();
        tap(old, R.id.tv_gain_code);
        // The code is sent in the background; reading smsCode before the server records it would
        // give null and type nothing.
        waitUntil(() -> server.smsCode("13800000001") != null);
        type(old, R.id.til_code, server.smsCode("13800000001"));
        tap(old, R.id.tv_confirm);
        // Confirming checks the code over the network, and the bind screen starts only after that
        // answer arrives.
        waitUntil(() -> peekNext() != null);
        Activity bind = next();
        type(bind, R.id.til_phone, "13900000099");
        tap(bind, R.id.tv_gain_code);
        waitUntil(() -> server.smsCode("13900000099") != null);
        type(bind, R.id.til_code, server.smsCode("13900000099"));
        tap(bind, R.id.tv_confirm);
        // The bind ends the session: loginAgain waits for the login screen, and signing in with
        // the new number and the old password must reach MainActivity.
        assertTrue(loginAgain("13900000099", "123456") instanceof MainActivity);
        assertEquals("13900000099", app.getUserInfo().getPhoneNo());
    }

    @Test
    public void versionScreenOffersTheServersNewerVersion() {
        Activity settings = openSettings();
        tap(settings, R.id.rl_version);
        Activity version = next();
        // The label turns to the renewable text only once the server's answer arrives; a tap
        // before that would not offer the update dialog.
        waitUntil(() -> text(version, R.id.tv_version).equals(version.getString(R.string.setting_update_renewable)));
        tap(version, R.id.tv_version);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Version: 3.4.0"));
    }

    @Test
    public void logFileIsUploadedThenTheRestCleared() throws Exception {
        Activity settings = openSettings();
        tap(settings, R.id.rl_log);
        Activity logs = next();
        tap(logs, R.id.ll_log);
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selects the first file in the pick list; the positive button then confirms it, and
        // idle() lets the chosen name reach tv_filename.
        pick.getListView().performItemClick(null, 0, 0);
        pick.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        String name = text(logs, R.id.tv_filename);
        tap(logs, R.id.tv_upload);
        waitUntil(() -> logs.getString(R.string.hint_upload_log_success).equals(lastToast()));
        // The server stores the upload under a path that ends in "-" plus the file name, so the
        // match is by suffix.
        assertTrue(server.uploads().keySet().stream().anyMatch(path -> path.endsWith("-" + name)));

        // An extra file is put into the log directory; the clear menu item must delete it, so
        // files other than the uploaded one are removed too.
        File older = new File(LogPaths.logDir, "crash-2026-12-01");
        assertTrue(older.createNewFile());
        shadowOf(logs).clickMenuItem(R.id.m_clear_log);
        assertFalse(older.exists());
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        Activity settings = openSettings();
        tap(settings, R.id.tv_logout);
        // Logout is awaited until an activity starts; peekNext reads its class name without taking
        // it off the queue.
        waitUntil(() -> peekNext() != null);
        assertEquals(LoginActivity.class.getName(), peekNext().getComponent().getClassName());
        assertTrue(app.isUnLogin());
    }

    @Test
    public void logoutIsRefusedWhileADeliveryWaitsForUpload() {
        Activity settings = openSettings();
        // The offline delivery stays queued for upload; bringing the network back alone must not
        // let the logout through.
        deliverFirstTaskOffline();
        online(true);

        tap(settings, R.id.tv_logout);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(settings.getString(R.string.setting_logout_fail_pending_task)));
        // No screen starts after the refusal, and the session stays open.
        assertNull(peekNext());
        assertFalse(app.isUnLogin());
    }
}
