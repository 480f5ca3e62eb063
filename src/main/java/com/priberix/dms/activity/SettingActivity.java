/*
 * Settings screen that opens the password, version, log and phone-change screens and performs
 * logout. initViews binds the rows and fills in the version and masked phone number, then initData
 * makes the activity the click listener for all five rows, and onClick dispatches on the view id.
 * Logout first passes through canLogout, which refuses when there is no network or when
 * DeliveryCache still holds orders waiting to upload. It then shows a progress dialog and sends
 * the LOGOUT request. On success it unregisters push and clears the login, and on failure it only
 * shows the server message.
 */
package com.priberix.dms.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.activity.me.AccChangeActivity;
import com.priberix.dms.activity.me.LogActivity;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.data.DeliveryCache;
import com.priberix.dms.getui.GetuiUtils;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.param.LogoutParam;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.DialogUtils;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity {

    private TextView logoutButton;
    private RelativeLayout changePwdItem;
    private RelativeLayout versionItem;
    private RelativeLayout logItem;
    private RelativeLayout phoneItem;
    private TextView versionText;
    private TextView phoneText;

    //判断是否能登出 (网络是否可用, 是否有待上传的订单)
    private boolean canLogout() {

        // The network is checked before the pending-upload queue, so with no network only the
        // net_error toast is shown.
        if (!AppUtils.isNetworkAvailable(this)) {
            showToastSafe(R.string.net_error, 0);
            return false;
        }
        //用户点击登出, 需要判断当前是否有待上传的订单, 如果有, 则不予登出
        if (DeliveryCache.getInstance().getPendingUploadList().size() > 0) {
            // The dialog only informs; its click handler does nothing more, and the user stays
            // logged in on this screen.
            DialogUtils.showCommonDialog(SettingActivity.this, null, getString(R.string.setting_logout_fail_pending_task), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return false;
        }
        return true;
    }

    /**
     * Plain launch; this screen returns no result.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_setting, null);
    }

    @Override
    protected void loadData(int loadType) {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.setting_title);
    }

    @Override
    protected void registerObservers() {

    }

    @Override
    protected void initViews() {
        setupSlashLayout(1, R.id.lin_settings);
        logoutButton = (TextView) findViewById(R.id.tv_logout);
        changePwdItem = (RelativeLayout) findViewById(R.id.rl_changepwd);
        versionItem = (RelativeLayout) findViewById(R.id.rl_version);
        logItem = (RelativeLayout) findViewById(R.id.rl_log);
        phoneItem = (RelativeLayout) findViewById(R.id.rl_phone);
        versionText = (TextView) findViewById(R.id.tv_version);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        // Shows the installed version prefixed with "v".
        versionText.setText("v" + AppUtils.getAppVersion(activity));
        // The masked phone number is set only when the app, the user and a non-empty phone are all
        // present; otherwise the layout's default text stays.
        if (app!= null && app.getUser()!=null && !AppUtils.isEmpty(app.getUser().getPhone())) {
            phoneText.setText(AppUtils.getHidingTel(app.getUser().getPhone()));
        }
    }

    @Override
    protected void initData() {
        // All five rows share this activity as their listener, and each must have a matching case
        // in onClick.
        logoutButton.setOnClickListener(this);
        changePwdItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
        logItem.setOnClickListener(this);
        phoneItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_logout:
                if (canLogout()) {
                    // The progress dialog is shown before sending, and both callbacks dismiss it
                    // so it cannot stay on screen.
                    showDialog();
                    // The logout request carries the push registration id stored under
                    // "jpush.registration.id", or an empty string when none is stored.
                    RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.LOGOUT.url, DMSResponse.class,
                            ApiEndpoints.LOGOUT.setParams(new LogoutParam(PreferenceHelper.getString("jpush.registration.id", ""))),
                            new ResultCallback<DMSResponse>() {
                                @Override
                                public void onResult(DMSResponse result) {
                                    dismissDialog();
                                    showToastSafe(R.string.setting_logout_success, 0);
                                    // Push is unregistered before appLogout clears the session,
                                    // while app is still in use.
                                    GetuiUtils.unRegisterGetui(app);
                                    AppUtils.appLogout(activity);
                                }

                                @Override
                                public void onResultError(String errorMessage, String errorCode) {
                                    dismissDialog();
                                    // On failure the server's message is toasted and the user
                                    // stays logged in.
                                    showToastSafe(errorMessage, 0);
                                }
                            }));
                }
                break;
            case R.id.rl_changepwd:
                ChangePwdActivity.startAction(activity);
                break;
            case R.id.rl_version:
                VersionActivity.startAction(activity);
                break;
            case R.id.rl_log:
                LogActivity.startAction(activity);
                break;
            case R.id.rl_phone:
                AccChangeActivity.Launcher.startAction(activity, 1);
                break;
            default:
                break;
        }
    }
}
