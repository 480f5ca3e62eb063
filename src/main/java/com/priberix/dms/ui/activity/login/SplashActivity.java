/*
 * Full-screen launch screen that asks for four runtime permissions through PermissionBaseActivity.
 * Once they are granted it initialises the app for the main process and, two seconds later, opens
 * MainActivity or LoginActivity depending on the login state. A denial quits the app instead.
 */
package com.priberix.dms.ui.activity.login;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.log.Logger;
import com.priberix.dms.ui.activity.MainActivity;
import com.priberix.dms.ui.base.PermissionBaseActivity;

import java.util.List;

public class SplashActivity extends PermissionBaseActivity {

    /**
     * getPermissionDescriptions lists one text for each entry, in the same order.
     */
    public static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_splash, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initContent() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRetry(int requestCode) {

    }

    @Override
    protected String[] getRequestPermissions() {
        return PERMISSIONS;
    }

    @Nullable
    @Override
    protected String[] getPermissionDescriptions() {
        return new String[]{
                getString(R.string.hint_permission_read) + "\n",
                getString(R.string.hint_permission_write) + "\n",
                getString(R.string.hint_permission_read_phone_state) + "\n",
                getString(R.string.hint_permission_gps) + "\n"
        };
    }

    @Override
    protected void onPermissionsReady() {
        // The superclass hook runs first, then app initialisation, and only then is navigation
        // scheduled, so the next screen starts after initialisation.
        super.onPermissionsReady();
        DMSApp.getInstance().checkInitAppForMainProcess();
        scheduleNextPage();
    }

    @Override
    public void onPermissionsDeniedCallback(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDeniedCallback(requestCode, perms);
        DMSApp.getInstance().quitApp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen flags are set right after super.onCreate so the splash covers the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void scheduleNextPage() {
        DMSApp.getInstance().statusFlag = true;
        SplashActivity splash = this;
        // The jump waits 2000 ms on the activity's handler.
        handler.postDelayed(() -> splash.enterNextPage(), 2000);
    }

    private void enterNextPage() {
        // The choice is made when the delay ends, not when permissions are granted.
        boolean logged = app.isLogin();
        Logger.d("SplashActivity", "init app.isLogin():" + logged);
        if (logged) {
            MainActivity.startAction(activity);
        } else {
            LoginActivity.startAction(activity);
        }
        // Finishing removes the splash so back navigation does not return to it.
        finish();
    }
}
