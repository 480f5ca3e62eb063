/*
 * Checks for a newer app version and offers an upgrade dialog through UpgradeManager. With a
 * network, version info is fetched from the server, cached as JSON in preferences and checked.
 * Without a network, the last cached JSON is checked instead. A static upgrading flag, set when
 * the dialog opens and cleared when it is dismissed, blocks another check or dialog while one is
 * showing. A version counts as newer only when the data says hasUpdate and its versionCode is
 * above the installed one.
 */
package com.priberix.dms.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.model.dto.VersionInfo;
import com.priberix.dms.model.dto.VersionLatest;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.itsnows.upgrade.UpgradeManager;
import com.itsnows.upgrade.model.bean.Upgrade;
import com.itsnows.upgrade.model.bean.UpgradeOptions;

import java.util.ArrayList;
import java.util.List;

public class UpgradeUtils {

    /**
     * Shared gate read by startCheckVersion and showAppUpgradeDialog, and reset by the dismiss
     * listener.
     */
    public static boolean upgrading = false;

    public static void startCheckVersion(final BaseActivity activity) {
        if (upgrading) {
            return;
        }
        if (CommonUtils.isNetworkAvailable(activity)) {
            requestVersion(activity);
        } else {
            loadCachedVersion(activity);
        }
    }

    public static void showAppUpgradeDialog(final Activity activity, final VersionLatest soft) {
        if (upgrading) {
            return;
        }
        upgrading = true;
        UpgradeManager upgrade = new UpgradeManager(activity);
        Upgrade value = new Upgrade();
        Upgrade.Stable stable = new Upgrade.Stable();

        // The created date is joined without zero padding, so month 5 and day 7 produce a year-5-7
        // string.
        VersionInfo.CreatedBean.DateBean date = soft.versionInfo.getCreated().getDate();
        String cread = date.getYear() + "-" + date.getMonth() + "-" + date.getDay();
        stable.setDate(cread);
        stable.setDowanloadUrl(soft.versionInfo.downloadPath);
        List<String> logs = new ArrayList<String>();
        logs.add(soft.versionInfo.info);
        stable.setLogs(logs);
        stable.setVersionCode(soft.versionInfo.versionCode);
        stable.setVersionName(soft.versionInfo.versionName);
        int upType = soft.versionInfo.forcedUpdate == 1 ? 2 : 1;//升级方式：强制更新为2，否则为1
        stable.setMode(upType);
        value.setStable(stable);
        // Downloads with three threads and cleans up afterwards. The dismiss listener is the only
        // place upgrading is reset, so the flag stays set until the dialog closes.
        upgrade.checkForUpdates(new UpgradeOptions.Builder()
                .setIcon(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher_round))//弹出框自定义的小图标
                .setTitle(activity.getResources().getString(R.string.setting_update_info))//设置弹出框标题
                .setDescription(soft.versionInfo.info)//设置弹出框的描述信息
                .setUrl(soft.versionInfo.downloadPath)//设置下载地址
                .setMultithreadEnabled(true)
                .setMultithreadPools(3)
                .setAutocleanEnabled(true)
                .build()
                .setUpgrade(value)
                , new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                upgrading = false;
            }
        }, false);
    }

    public static boolean haveNewVersion(VersionLatest newVersion) {
        if (newVersion != null && newVersion.hasUpdate && newVersion.versionInfo != null) {
            // Compares integer version codes, not names; an equal code means no update.
            int versionCode = CommonUtils.getAppVersionCode(DMSApp.getContext());
            if (newVersion.versionInfo.versionCode > versionCode) {//有新版本
                return true;
            }
        }
        return false;
    }

    private static void requestVersion(final BaseActivity activity) {
        final String api = "https://api.vendor.example/app/appVersion";
        RequestBuilder requestBuilder = new RequestBuilder(activity, api, VersionLatest.class, new ResultCallback<VersionLatest>() {
            @Override
            public void onResult(VersionLatest result) {
                // The response is cached before the check so a later offline start can reuse it,
                // while a null result leaves the older cache in place.
                if (result != null) {
                    Gson gson = new Gson();
                    String json = gson.toJson(result);
                    PreferenceHelper.save("versionInfo", json);
                }
                if (haveNewVersion(result)) {
                    showAppUpgradeDialog(activity, result);
                }
            }

            @Override
            public void onResultError(String type, String code) {
                // On failure only the error type is shown as a toast; nothing is cached and no
                // dialog appears.
                activity.showShortToastSafe(type);
            }
        });
        RequestManager.getInstance().send(requestBuilder);
    }

    private static void loadCachedVersion(BaseActivity activity) {
        // Reads the JSON saved by requestVersion, defaulting to an empty string when nothing has
        // been saved.
        String versionJson = PreferenceHelper.getString("versionInfo", "");
        if (!CommonUtils.isEmpty(versionJson)) {
            Gson gson = new Gson();
            VersionLatest versionLatest = gson.fromJson(versionJson, VersionLatest.class);
            if (haveNewVersion(versionLatest)) {
                showAppUpgradeDialog(activity, versionLatest);
            }
        }
    }

}
