/*
 * Shows the installed version and asks the server for the latest one. onRetry sends the request,
 * and initContent calls it once when the screen opens. The response is stored in latestVersion;
 * the button turns green, changes its text and accepts taps only when UpgradeUtils.haveNewVersion
 * says the response is newer. A tap then passes that stored response to
 * UpgradeUtils.showAppUpgradeDialog.
 */
package com.priberix.dms.ui.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.util.UpgradeUtils;
import com.priberix.dms.model.dto.VersionLatest;
import com.priberix.dms.ui.base.BaseActivity;

public class VersionActivity extends BaseActivity {
    private TextView updateButton;
    private TextView versionNumView;

    private VersionLatest latestVersion;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, VersionActivity.class));
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_version, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.setting_version);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initContent() {
        updateButton = findViewById(R.id.tv_version);
        versionNumView = findViewById(R.id.tv_version_num);

        versionNumView.setText(CommonUtils.getWrapperAppVersion());

        // The first load reuses onRetry, so the initial fetch and any retry share one path; the
        // type argument is ignored.
        onRetry(0);
    }

    @Override
    protected void initListener() {
        updateButton.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so setClickable(false) must come after it to
        // keep taps off until a newer version is reported.
        updateButton.setClickable(false);
    }

    @Override
    protected void onRetry(int type) {
        RequestManager.getInstance().send(
                new RequestBuilder(
                        activity,
                        "https://open.store.example/app/appVersion",
                        VersionLatest.class,
                        new ResultCallback<VersionLatest>() {
                            @Override
                            public void onResult(VersionLatest response) {
                                // The response is stored before the check, so onClick always has
                                // the latest answer to pass on, even when no update exists.
                                latestVersion = response;
                                if (UpgradeUtils.haveNewVersion(response)) {
                                    updateButton.setClickable(true);
                                    updateButton.setBackgroundColor(getResources().getColor(R.color.green));
                                    updateButton.setText(getString(R.string.setting_update_renewable));
                                } else {
                                    updateButton.setClickable(false);
                                    // With no newer version, the button gets the faded colour and
                                    // stays unclickable.
                                    updateButton.setBackgroundColor(getResources().getColor(R.color.green_transparent_10));
                                    updateButton.setText(getString(R.string.setting_update));
                                }
                            }

                            @Override
                            public void onResultError(String message, String code) {
                                // On error the button keeps its previous state, which is
                                // unclickable if no response has arrived yet.
                                ToastUtils.showErrorShortToast(message);
                            }
                        }));
    }

    @Override
    public void onClick(View v) {
        // latestVersion holds the response that made the button clickable.
        if (v.getId() == R.id.tv_version) {
            // version upgrade
            UpgradeUtils.showAppUpgradeDialog(this, latestVersion);
        }
    }

}
