/*
 * Full-screen splash screen that hides the toolbar and routes the user onward after a fixed delay.
 * Two seconds after initViews it opens the main screen when a stored user has a non-empty id, and
 * the login screen otherwise. One second after that it finishes itself. Both delays are posted to
 * the base class's mainHandler. The storage and phone-state permission request is made at the end
 * of initViews and runs alongside the timer, so navigation does not wait for the user's answer.
 */
package com.priberix.dms.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.priberix.dms.R;
import com.priberix.dms.activity.me.LoginActivity;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.getui.GetuiPushService;
import com.priberix.dms.util.AppUtils;

/**
 * 闪屏界面
 */
public class SplashActivity extends BaseActivity {

    private ImageView iconImage;
    private ImageView titleImage;
    private Class pushServiceClass = GetuiPushService.class;

    private void checkPermissions() {
        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()));

        boolean phonePermission = (PackageManager.PERMISSION_GRANTED
                == pm.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()));
        // When the condition holds, both permissions are requested together in one system dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !permission || !phonePermission) {
            requestStoragePermissions();
        }
    }

    private void requestStoragePermissions() {
        // Request code 0 is not handled anywhere in this class, so the grant result is not acted
        // on here.
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        },
                0);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_splash, null);
    }

    @Override
    protected void loadData(int loadType) {
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {

    }

    @Override
    protected void registerObservers() {
    }

    @Override
    protected void initViews() {
        // The splash is drawn without the base toolbar.
        toolbar.setVisibility(View.GONE);
        iconImage = (ImageView) findViewById(R.id.iv_icon);
        titleImage = (ImageView) findViewById(R.id.iv_title);
        // The 2000 ms delay keeps the splash visible before routing.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A stored user with a non-empty id counts as logged in; a null user or an empty
                // id goes to login.
                if (app.getUser() != null && !AppUtils.isEmpty(app.getUser().getUserId())) {
                    MainActivity.startAction(activity);
                } else {
                    LoginActivity.startAction(activity);
                }
                // The splash finishes 1000 ms after the next screen starts, so Back from that
                // screen does not return here.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }, 2000);
        checkPermissions();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The full-screen flag is applied to the window right after the base onCreate has run.
        super.onCreate(savedInstanceState);
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
