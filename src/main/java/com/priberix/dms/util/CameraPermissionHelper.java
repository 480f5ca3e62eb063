/*
 * Checks the camera permission for an activity and returns true only when it is already granted.
 * Otherwise it either requests the permission through EasyPermissions with a rationale, or, when a
 * request made earlier in this process was permanently denied, shows a dialog whose confirm button
 * opens the app's system settings page. The outcome of a request is not reflected in the return
 * value, so a false result means the caller has to check again later.
 */
package com.priberix.dms.util;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.ui.base.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class CameraPermissionHelper {

    private static int requestCode = 1002;
    /** Asked once in this process: before that, "no rationale to show" only means never asked. */
    private static boolean asked;

    public static final boolean checkIsOpen(final BaseActivity activity) {
        boolean isOpen = false;
        String[] perms = {Manifest.permission.CAMERA};
        if (!EasyPermissions.hasPermissions(activity, perms)) {
            boolean isPermissionEverDenied = asked && EasyPermissions.permissionPermanentlyDenied(activity, perms[0]);
            if (isPermissionEverDenied) {
                DialogUtils.showNewCommonDialog(activity, null, activity.getString(R.string.hint_un_start_camera),
                        activity.getString(R.string.common_cancel), activity.getString(R.string.hint_goto_setting), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens this app's details page in system settings, where the user
                                // can grant the camera permission by hand.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.parse("package:" + activity.getPackageName());
                                intent.setData(uri);
                                activity.startActivity(intent);
                            }
                        });
            } else {
                // Set before requesting, so that a later call after a denial can reach the
                // settings dialog.
                asked = true;
                EasyPermissions.requestPermissions(new PermissionRequest.Builder(activity, requestCode, perms)
                        .setRationale(activity.getResources().getString(R.string.hint_scan_permission))
                        .setNegativeButtonText(R.string.common_cancel).setPositiveButtonText(activity.getString(R.string.hint_request))
                        .build());
            }
        } else {
            isOpen = true;
        }
        return isOpen;
    }

}
