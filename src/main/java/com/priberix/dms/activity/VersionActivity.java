/*
 * Shows the installed version and asks the VERSION_LATEST endpoint whether a newer one exists.
 * initViews fills in the local version and calls loadData. The callback stores the response in
 * latestVersion. When hasUpdate is true it enables the update label with a green background, and
 * otherwise it keeps the label disabled with a faded one. Tapping the enabled label opens a dialog
 * with the release notes and a button that opens downloadPath with ACTION_VIEW. onClick reads
 * latestVersion, so the label must stay unclickable until a response has arrived.
 */
package com.priberix.dms.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.model.dto.VersionLatest;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.util.AppUtils;

public class VersionActivity extends BaseActivity {

    private TextView updateText;
    private TextView versionNumText;
    /**
     * Null until the VERSION_LATEST response arrives; onClick dereferences it, so it must be set
     * before the label is clickable.
     */
    private VersionLatest latestVersion;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, VersionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_version, null);
    }

    @Override
    protected void loadData(int loadType) {

        // loadType is ignored; every call sends the same request.
        RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.VERSION_LATEST.url, VersionLatest.class, new ResultCallback<VersionLatest>() {
            @Override
            public void onResult(VersionLatest result) {
                latestVersion = result;
                // Only a response with hasUpdate true makes the label tappable; otherwise the
                // dialog can never open.
                if (latestVersion.hasUpdate) {
                    updateText.setClickable(true);
                    updateText.setBackgroundColor(getResources().getColor(R.color.green));
                    updateText.setText(getString(R.string.setting_update_renewable));
                } else {
                    updateText.setClickable(false);
                    updateText.setBackgroundColor(getResources().getColor(R.color.green_transparent_10));
                    updateText.setText(getString(R.string.setting_update));
                }
            }

            @Override
            public void onResultError(String errorMessage, String errorCode) {
                // On error only a toast is shown, and the label stays unclickable with
                // latestVersion still null.
                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.setting_version);
    }

    @Override
    protected void registerObservers() {

    }

    @Override
    protected void initViews() {
        setupSlashLayout(1, R.id.lin_version);
        updateText = (TextView) findViewById(R.id.tv_version);
        versionNumText = (TextView) findViewById(R.id.tv_version_num);
        versionNumText.setText("v" + AppUtils.getAppVersion(activity));
        // The request is sent during initViews, after both text views are bound, because the
        // callback writes to updateText.
        loadData(0);
    }

    @Override
    protected void initData() {
        updateText.setOnClickListener(this);
        // setOnClickListener also marks a view clickable, so this call must come after it to keep
        // the label disabled until the response arrives.
        updateText.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_version) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            dialogBuilder.setTitle(R.string.setting_update_info);
            // The dialog body is the server-supplied explain text of the latest version.
            dialogBuilder.setMessage(latestVersion.versionInfo.explain);
            dialogBuilder.setPositiveButton(R.string.setting_update_btn, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 跳转到浏览器
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    // Opens the download path in whatever app handles the URI, usually a browser,
                    // instead of downloading in-app.
                    intent.setData(Uri.parse(latestVersion.versionInfo.downloadPath));
                    startActivity(intent);
                }
            });
            dialogBuilder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog; the label stays enabled for another try.
                    dialog.dismiss();
                }
            });
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();
        }
    }
}
