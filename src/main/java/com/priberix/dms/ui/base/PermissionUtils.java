/*
 * Static helpers for PermissionBaseActivity's permission flow. getDeniedPermissions filters the
 * permissions still missing, and permissionText builds the request message from per-permission
 * descriptions. PermissionDialog shows a non-cancelable choice between opening the app's system
 * settings page and running a callback.
 */
package com.priberix.dms.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionUtils {

    /**
     * 返回未给定的权限列表
     */
    public static String[] getDeniedPermissions(Context context, String[] expected) {
        // Below API 23 permissions are granted at install time, so nothing is reported as denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> result = new ArrayList<>();
            for (String perm : expected) {
                if (context.checkSelfPermission(perm) != PackageManager.PERMISSION_GRANTED) {
                    result.add(perm);
                }
            }
            if (result.size() > 0) {
                return result.toArray(new String[result.size()]);
            }
        }
        // An empty array rather than null is returned whenever nothing is denied, so callers can
        // just test the length.
        return new String[0];
    }

    public static void PermissionDialog(final Activity activity, String text, final Runnable callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setMessage(text);
        builder.setTitle(activity.getString(R.string.hint_permission_apply));
        builder.setNegativeButton(activity.getString(R.string.hint_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With a null callback the exit button only closes the dialog.
                if (callback != null) {
                    callback.run();
                }
            }
        });
        builder.setPositiveButton(activity.getString(R.string.hint_goto_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package:" URI points the settings screen at this app's details page.
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        });
        builder.create().show();
    }

    public static String permissionText(String[] perms, Map<String, String> permissionMap) {
        StringBuilder sb = new StringBuilder();
        // Descriptions are joined with no separator, and permissions without an entry are skipped.
        // Found descriptions "A" and "B" give "AB".
        for (String perm : perms) {
            String description = permissionMap.get(perm);
            if (description != null) {
                sb.append(description);
            }
        }
        // The result is the app name, then the hint, then a newline, then the descriptions. With
        // no descriptions the text ends at the newline.
        return DMSApp.getContext().getResources().getString(R.string.app_name) + DMSApp.getContext().getString(R.string.hint_need_permission) + "\n"
                + sb.toString();
    }
}
