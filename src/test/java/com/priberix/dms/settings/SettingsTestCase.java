package com.priberix.dms.settings;

import android.app.Activity;

import com.priberix.dms.AppTestCase;
import com.priberix.dms.R;
import com.priberix.dms.ui.activity.login.LoginActivity;

/** Starts from Settings, as the driver reaches it from the main screen. */
public abstract class SettingsTestCase extends AppTestCase {

    protected Activity openSettings() {
        Activity main = login("driver01", "123456");
        tap(main, R.id.tv_main_setting);
        return next();
    }

    /** After a logout the login screen is on top; logs in there and returns the next screen. */
    protected Activity loginAgain(String account, String password) {
        waitUntil(() -> peekNext() != null && LoginActivity.class.getName().equals(peekNext().getComponent().getClassName()));
        Activity login = next();
        type(login, R.id.til_acc, account);
        type(login, R.id.til_pwd, password);
        login.findViewById(R.id.tv_login).performClick();
        waitUntil(() -> peekNext() != null);
        return next();
    }
}
