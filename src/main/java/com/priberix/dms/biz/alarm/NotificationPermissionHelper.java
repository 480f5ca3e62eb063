/*
 * Prompts the user to turn notifications back on when they are disabled for the app.
 * checkNotification reads the current setting on each call. When notifications are off it shows
 * one dialog, which is built once and reused after that; when they are on it hides that dialog
 * through dismissDialog. The dialog's only button closes it and opens this app's settings page.
 */
package com.priberix.dms.biz.alarm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.priberix.dms.R;

public class NotificationPermissionHelper {

    private Activity activity;
    AlertDialog dialog;

    public NotificationPermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void checkNotification() {
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            // The dialog is kept in a field after the first build, so later calls show the same
            // one instead of stacking new dialogs.
            if (dialog != null) {
                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                String notifyMsg = activity.getResources().getString(R.string.hint_no_notify_msg);
                builder.setMessage(notifyMsg);
                String openStr = activity.getResources().getString(R.string.hint_go_to_open);
                builder.setPositiveButton(openStr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openAppSettings(activity);
                    }
                });
                dialog = builder.create();
                // The back key and outside touches cannot close the dialog, so the button is the
                // only way out while notifications stay off.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        } else {
            dismissDialog();
        }
    }

    private void openAppSettings(Activity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // GINGERBREAD and later open the app details screen for this package through a package:
        // URI. The FROYO branch instead names the settings component and passes the package name
        // as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // froyo and earlier
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings",
                    "com.android.setting.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName",
                    activity.getPackageName());
        }
        activity.startActivity(intent);
    }

    public void dismissDialog() {
        // Does nothing if the dialog was never built or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
