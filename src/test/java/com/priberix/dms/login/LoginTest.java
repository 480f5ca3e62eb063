/*
 * Covers the login screen against the fake server. A logged-out start lands on login, and good
 * credentials open the main screen and keep the driver. A wrong password shows the server's own
 * message, while an empty account is caught by the app itself. The agreements link opens its
 * screen, and a password reset by SMS code lets the new password log in.
 */
package com.priberix.dms.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.material.textfield.TextInputLayout;
import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.activity.login.AgreementActivity;
import com.priberix.dms.ui.activity.login.LoginActivity;
import com.priberix.dms.ui.activity.login.PwdForgetActivity;

import org.junit.Test;

public class LoginTest extends AppTestCase {

    @Test
    public void loggedOutStartLandsOnLogin() {
        assertTrue(start() instanceof LoginActivity);
    }

    @Test
    public void goodLoginOpensMainScreenAndKeepsTheDriver() {
        assertTrue(login("driver01", "123456") instanceof MainActivity);
        assertTrue(app.isLogin());
        assertEquals("Li Wei", app.getUserInfo().getRealName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        Activity login = start();
        type(login, R.id.til_acc, "driver01");
        type(login, R.id.til_pwd, "nope");
        login.findViewById(R.id.tv_login).performClick();
        // The server's answer arrives later, so the test waits for any toast before comparing its
        // text; isUnLogin then shows the failure left no driver logged in.
        waitUntil(() -> lastToast() != null);
        assertEquals("Wrong account or password", lastToast());
        assertTrue(app.isUnLogin());
    }

    @Test
    public void emptyAccountGetsTheAppsOwnCheck() {
        Activity login = start();
        type(login, R.id.til_acc, "");
        type(login, R.id.til_pwd, "123456");
        tap(login, R.id.tv_login);
        assertEquals(login.getString(R.string.login_acc_empty),
                ((TextInputLayout) login.findViewById(R.id.til_acc)).getError().toString());
    }

    @Test
    public void agreementsOpenFromTheLoginScreen() {
        Activity login = start();
        // The list comes from the server: the link opens it once it has arrived.
        waitUntil(() -> login.findViewById(R.id.tv_treaty).performClick() && peekNext() != null);
        assertTrue(next() instanceof AgreementActivity);
    }

    @Test
    public void passwordResetLetsTheNewPasswordLogIn() {
        Activity login = start();
        tap(login, R.id.ll_forget_pwd);
        Activity forget = next();
        assertTrue(forget instanceof PwdForgetActivity);
        type(forget, R.id.til_phone, "13800000001");
        tap(forget, R.id.tv_code);
        waitUntil(() -> server.smsCode("13800000001") != null);
        type(forget, R.id.til_code, server.smsCode("13800000001"));
        type(forget, R.id.til_pwd, "secret9");
        tap(forget, R.id.tv_reset);
        waitUntil(forget::isFinishing);
        assertTrue(login("13800000001", "secret9") instanceof MainActivity);
    }
}
