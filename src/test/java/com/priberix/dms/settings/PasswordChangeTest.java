/*
 * Changes the password from the settings screen: a five-character new password is refused with the
 * length error and starts no screen, then a seven-character one is accepted and used to log in
 * again.
 */
package com.priberix.dms.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.MainActivity;

import org.junit.Test;

/** Its own class: the server it starts keeps the changed password, the other settings tests log in with the seeded one. */
public class PasswordChangeTest extends SettingsTestCase {

    @Test
    public void passwordOfFiveIsRefusedAndAGoodOneLogsInAfterwards() {
        Activity settings = openSettings();
        tap(settings, R.id.rl_change_pwd);
        Activity change = next();
        type(change, R.id.til_old, "123456");
        type(change, R.id.til_new, "12345");
        type(change, R.id.til_renew, "12345");
        tap(change, R.id.tv_submit);
        assertEquals(change.getString(R.string.change_pwd_length), ((TextInputLayout) change.findViewById(R.id.til_new)).getError().toString());
        // The refused submit starts no screen.
        assertNull(peekNext());

        type(change, R.id.til_new, "abc1234");
        type(change, R.id.til_renew, "abc1234");
        tap(change, R.id.tv_submit);
        // Reaching MainActivity with the new password shows the server kept it.
        assertTrue(loginAgain("driver01", "abc1234") instanceof MainActivity);
    }
}
