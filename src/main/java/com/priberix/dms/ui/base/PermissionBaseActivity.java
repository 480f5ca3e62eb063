/*
 * Requests runtime permissions once the screen is built. initData, the last step of
 * BaseActivity.onCreate, pairs each permission with a description, registers app-wide lifecycle
 * callbacks and calls checkPermissions. checkPermissions requests only the permissions still
 * denied, with code 1, and calls onPermissionsReady when none are missing. Results are forwarded
 * to EasyPermissions, which calls onPermissionsGranted or onPermissionsDenied. A denial shows a
 * dialog that leads to the settings page or to onPermissionsDeniedCallback. The lifecycle
 * callbacks count started activities and check again whenever the count rises from 0.
 */
package com.priberix.dms.ui.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public abstract class PermissionBaseActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    protected Map<String, String> permissionDescriptionMap = new HashMap<>();
    protected String[] permissions = null;
    protected String[] permissionDescriptions = null;
    /**
     * Set by onPermissionsReady. Once true, checkPermissions stops calling onPermissionsReady, but
     * onPermissionsGranted does not look at it.
     */
    boolean permissionChecked = false;
    //app退到后台再到前台是否校验权限
    private int startedCount = 0;
    private boolean isAppForeground = true;

    protected String[] getRequestPermissions() {
        return new String[0];
    }

    protected String[] getPermissionDescriptions() {
        return new String[0];
    }

    @Override
    protected void initData() {
        super.initData();
        // The callbacks see every activity in the app, not only this one. Counting starts at
        // registration, so this activity's own onStart already raises the count from 0 and
        // triggers a second check.
        DMSApp.getInstance().registerActivityLifecycleCallbacks(lifecycleCallbacks);

        //开始判断权限
        permissions = getRequestPermissions();
        //开始需要继续权限的说明信息
        permissionDescriptions = getPermissionDescriptions();
        //匹配权限和权限的描述
        if (permissions.length > 0) {
            // Pairs by position, and index stops advancing once descriptions run out. With 3
            // permissions and 2 descriptions, the third gets no entry, and permissionText leaves
            // it out. A repeated permission keeps the later description.
            int index = 0;
            for (String str : permissions) {
                if (permissionDescriptions.length > index) {
                    String desString = permissionDescriptions[index];
                    permissionDescriptionMap.put(str, desString);
                    index++;
                }

            }
        }
        checkPermissions();
    }


    private void checkPermissions() {
        String[] newPermissions = PermissionUtils.getDeniedPermissions(this, permissions);
        if (newPermissions.length > 0) {
            // Request code 1 is the only code onPermissionsDenied handles.
            EasyPermissions.requestPermissions(this, PermissionUtils.permissionText(newPermissions, permissionDescriptionMap),
                    1, newPermissions);
        } else {
            if (!permissionChecked) {
                onPermissionsReady();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding is what lets EasyPermissions call onPermissionsGranted and
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // perms holds only this round's grants, so the full list is checked again. Ready is
        // signalled only when nothing requested is still denied.
        String[] denied = PermissionUtils.getDeniedPermissions(this, permissions);
        if (denied.length == 0) {
            onPermissionsReady();
        }
    }

    /**
     * Overrides should call super so the flag is set.
     */
    protected void onPermissionsReady() {
        permissionChecked = true;
    }

    @Override
    public void onPermissionsDenied(final int requestCode, @NonNull final List<String> perms) {
        if (requestCode == 1) {
            // The dialog text is the description list, then the hint, the app name and the closing
            // hint.
            PermissionUtils.PermissionDialog(this, PermissionUtils.permissionText(perms.toArray(new String[perms.size()]), permissionDescriptionMap) + getString(R.string.hint_setup_permission_before)
                    + DMSApp.getContext().getResources().getString(R.string.app_name) + getString(R.string.hint_setup_permission_after), new Runnable() {
                @Override
                public void run() {
                    onPermissionsDeniedCallback(requestCode, perms);
                }
            });
        }

    }

    protected void onPermissionsDeniedCallback(int requestCode, @NonNull List<String> perms) {
    }


    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Runs when the first activity starts after every counted one has stopped, e.g. when
            // the app returns from the system settings page.
            if (startedCount == 0) {
                checkPermissions();
                isAppForeground = true;
            }
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Runs for any activity's stop, which balances the increment in onActivityStarted.
            startedCount--;
            if (startedCount == 0) {
                isAppForeground = false;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    protected void onDestroy() {
        try {
            // The callback object is an inner instance holding this activity, so it must be
            // unregistered for the activity to be released.
            DMSApp.getInstance().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        } catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }
}
