/*
 * Checks whether location can be used: the GPS provider must be enabled and ACCESS_FINE_LOCATION
 * must be granted. checkLocationIsOpen tests GPS first. If GPS is off, it shows a dialog that
 * leads to system location settings. If GPS is on but permission is missing, it shows a dialog
 * that leads to the app's details page. isHaveGetGps runs the same two tests without any dialog.
 */
package com.priberix.dms.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.ui.base.BaseActivity;

import pub.devrel.easypermissions.EasyPermissions;

public class LocationPermissionUtils {
    private static int REQUEST_CODE = 1001;

    /**
     * 检测定位是否开启
     * 1. 检测gps是否打开
     * 2. 检测app是否允许获取gps
     */
    public static final boolean checkLocationIsOpen(BaseActivity activity) {
        return checkLocationIsOpen(activity, null);
    }

    /**
     * Returns true only when both checks pass; otherwise it shows a dialog and returns false at
     * once, without waiting for the user.
     */
    public static final boolean checkLocationIsOpen(BaseActivity activity, Runnable callback) {
        boolean locationPermOpen = isGpsOpen(activity);
        if (locationPermOpen) {
            // The permission is only checked when GPS is on, so a device with GPS off gets the
            // location-settings dialog even if permission is also missing.
            locationPermOpen = isLocationPermissionOpen(activity);
            if (!locationPermOpen) {
                // In this dialog, callback runs after either button: after Cancel directly, and
                // after the settings button once the settings page is opened.
                DialogUtils.showNewCommonDialog(activity, null,
                        activity.getString(R.string.hint_un_start_gps), activity.getString(R.string.common_cancel),
                        activity.getString(R.string.hint_goto_setting),
                        v -> runCallback(callback, v),
                        v -> openAppSettings(activity, callback, v));
            }
        } else {
            //显示自定义提示框
            DialogUtils.showNewCommonDialog(activity, null,
                    activity.getString(R.string.hint_app_no_gps), activity.getString(R.string.common_cancel),
                    activity.getString(R.string.hint_goto_setting), null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In the GPS-off dialog, Cancel passes no listener, so callback runs
                            // only from the settings button.
                            CommonUtils.gotoSettingLocation(activity);
                            if (null != callback) {
                                callback.run();
                            }
                        }
                    });
        }
        return locationPermOpen;
    }

    private static void runCallback(Runnable callback, View v) {
        if (callback != null)
            callback.run();
    }

    /**
     * Opens this app's system details page through a package: URI, then runs callback right away,
     * without waiting for the user to come back.
     */
    private static void openAppSettings(BaseActivity activity, Runnable callback, View v) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
        if (null != callback) {
            callback.run();
        }
    }


    /**
     * Same decision as checkLocationIsOpen, but with no dialog, so it can be called with a plain
     * Context.
     */
    public static boolean isHaveGetGps(Context activity) {
        boolean gpsPermOpen = isGpsOpen(activity);
        if (gpsPermOpen) {
            gpsPermOpen = isLocationPermissionOpen(activity);
        }
        return gpsPermOpen;
    }

    /**
     * Only the GPS provider is checked, so network-only location counts as off.
     */
    public static boolean isGpsOpen(Context activity) {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isLocationPermissionOpen(Context activity) {
        return EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION);
    }


}
