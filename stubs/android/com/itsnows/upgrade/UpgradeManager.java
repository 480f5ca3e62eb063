// Stand-in for itsnows upgrade's manager class (obfuscated com.itsnows.upgrade.i in the app; not
// served). No update service and no download: checkForUpdates shows a dialog with the title,
// description, version, date and change log; a forced update (mode 2) has no "later" button and
// cannot be cancelled. The OnDismissListener runs when the dialog goes away.
package com.itsnows.upgrade;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;

import com.itsnows.upgrade.model.bean.Upgrade;
import com.itsnows.upgrade.model.bean.UpgradeOptions;

public class UpgradeManager {
    private final Activity activity;

    public UpgradeManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * autoCheck = true: stay silent (and call onDismiss at once) when the offered version is not
     * newer than the installed one.
     */
    public void checkForUpdates(UpgradeOptions options, DialogInterface.OnDismissListener onDismissListener,
                                boolean autoCheck) {
        Upgrade upgrade = options.getUpgrade();
        Upgrade.Stable stable = upgrade == null ? null : upgrade.getStable();
        if (autoCheck && (stable == null || stable.getVersionCode() <= installedVersionCode())) {
            if (onDismissListener != null) {
                onDismissListener.onDismiss(null);
            }
            return;
        }
        StringBuilder message = new StringBuilder();
        if (options.getDescription() != null) {
            message.append(options.getDescription());
        }
        boolean forced = false;
        if (stable != null) {
            forced = stable.getMode() == 2;
            message.append("\n\nVersion: ").append(stable.getVersionName());
            if (stable.getDate() != null) {
                message.append("\nDate: ").append(stable.getDate());
            }
            if (stable.getLogs() != null) {
                for (String log : stable.getLogs()) {
                    if (log != null && !log.equals(String.valueOf(options.getDescription()))) {
                        message.append("\n\u2022 ").append(log);
                    }
                }
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(options.getTitle())
                .setMessage(message.toString().trim())
                .setCancelable(!forced)
                .setPositiveButton("Upgrade", null)
                .setOnDismissListener(onDismissListener);
        if (!forced) {
            builder.setNegativeButton("Later", null);
        }
        if (options.getIcon() != null) {
            builder.setIcon(new BitmapDrawable(activity.getResources(), options.getIcon()));
        }
        builder.show();
    }

    private long installedVersionCode() {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            return info.getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }
}
