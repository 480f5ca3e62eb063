/*
 * Settings screen that shows the app version and the user's phone number, and routes row taps to
 * the password, version, log and account-change screens. Logout first passes checkLogoutAllowed,
 * which blocks it when the network is down or delivery uploads are pending. Otherwise a logout
 * request is sent, and both outcomes end in a CommonUtils logout call: appLogout on success and
 * appLogoutForce on error.
 */
package com.priberix.dms.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.model.param.LogoutParam;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.ui.base.BaseActivity;

public class SettingActivity extends BaseActivity {
    private TextView logoutView;
    private RelativeLayout changePwdLayout;
    private RelativeLayout versionLayout;
    private RelativeLayout logLayout;

    private RelativeLayout phoneLayout;

    private TextView versionText;
    private TextView phoneText;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_setting, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.setting_title);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initContent() {
        logoutView = findViewById(R.id.tv_logout);
        changePwdLayout = findViewById(R.id.rl_change_pwd);
        versionLayout = findViewById(R.id.rl_version);
        logLayout = findViewById(R.id.rl_log);

        phoneLayout = findViewById(R.id.rl_phone);

        // The phone row is hidden when isDebug() is true, though initListener still attaches its
        // click listener.
        if (isDebug()) {
            phoneLayout.setVisibility(View.GONE);
        }

        versionText = findViewById(R.id.tv_version);
        phoneText = findViewById(R.id.tv_phone);

        versionText.setText(CommonUtils.getWrapperAppVersion());

        // The phone text keeps its layout default when there is no app, no user info or an empty
        // phone number.
        if (app != null) {
            if (app.getUserInfo() != null) {
                if (!CommonUtils.isEmpty(app.getUserInfo().getPhoneNo())) {
                    // The number is displayed through CommonUtils.getHidingTel rather than as
                    // stored.
                    phoneText.setText(CommonUtils.getHidingTel(app.getUserInfo().getPhoneNo()));
                }
            }
        }
    }

    @Override
    protected void initListener() {
        logoutView.setOnClickListener(this);
        changePwdLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        logLayout.setOnClickListener(this);

        phoneLayout.setOnClickListener(this);
    }

    @Override
    protected void onRetry(int type) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // logout action
            case R.id.tv_logout:
                // checkLogoutAllowed shows its own message when it returns false, so nothing else
                // happens here in that case.
                if (checkLogoutAllowed()) {
                    showScreenDialog();
                    RequestManager.getInstance().send(
                            new RequestBuilder(
                                    activity,
                                    "https://open.store.example/app/loginOut",
                                    DMSResponse.class,
                                    RequestFactory.LogoutRequest.setParams(new LogoutParam()),
                                    new ResultCallback<DMSResponse>() {
                                        @Override
                                        public void onResult(DMSResponse response) {
                                            dismissLoadingDialog();
                                            showToastSafe(R.string.setting_logout_success, Toast.LENGTH_SHORT);
                                            CommonUtils.appLogout();
                                        }

                                        @Override
                                        public void onResultError(String message, String code) {
                                            dismissLoadingDialog();
                                            showErrorToastSafe(message);
                                            // A failed request still ends in appLogoutForce, so a
                                            // logout tap that passed the checks always leads to a
                                            // logout call.
                                            CommonUtils.appLogoutForce();
                                        }
                                    }));
                }
                break;
            // change password action
            case R.id.rl_change_pwd:
                ChangePwdActivity.startAction(activity);
                break;
            // version action
            case R.id.rl_version:
                VersionActivity.startAction(activity);
                break;
            // log action
            case R.id.rl_log:
                LogManagerActivity.startAction(activity);
                break;
            case R.id.rl_phone:
                AccountChangeActivity.Companion.startAction(activity, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Order matters for feedback: offline with pending tasks shows only net_error, because the
     * pending-upload check is never reached.
     */
    private boolean checkLogoutAllowed() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            showErrorToastSafe(R.string.net_error);
            return false;
        }

        // Any item left in DeliveryManager's pending upload list blocks logout and shows a dialog
        // in place of a toast.
        if (DeliveryManager.getInstance().getPendingUploadList().size() > 0) {
            // 还有待上传的任务
            DialogUtils.showCommonSingleDialog(this, null, getString(R.string.setting_logout_fail_pending_task), null, null);
            return false;
        }

        return true;
    }

}
