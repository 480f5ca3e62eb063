/*
 * Starts route navigation in an external map app by building a route URI from the start and
 * destination coordinates and names, and by limiting the intent to that app's package. If the app
 * is missing, a dialog offers its mobile web page in a browser. Any other launch failure shows a
 * retry message, and clicking that dialog passes the stack trace to
 * CustomReporterHelper.checkUpload.
 */
package com.priberix.dms.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.log.Logger;
import com.priberix.dms.ui.activity.helper.CustomReporterHelper;

public class NavigationHelper {

    public static void openAmapNavigation(Activity activity,
                                          double slat, double slon, String sname,
                                          double dlat, double dlon, String dname) {
        Intent amapIntent = new Intent();
        amapIntent.setAction(Intent.ACTION_VIEW);
        String data = "androidamap://route?sourceApplication=com.priberix.dms&slat=" + slat + "&slon=" + slon + "&sname=" + sname +
                "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + dname + "&dev=0&m=2&t=4";
        amapIntent.setData(Uri.parse(data));
        amapIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // With the package set, startActivity throws ActivityNotFoundException when that app is
        // absent, instead of offering another handler.
        amapIntent.setPackage("com.autonavi.minimap");
        Logger.i("start Navi, data:" + data);

        try {
            activity.startActivity(amapIntent);
        } catch (ActivityNotFoundException e1) {
            DialogUtils.showNewCommonDialog(activity, null, activity.getString(R.string.common_amap_not_install), null, null, null, v -> {
                openAmapWebFallback(activity, v);
            });

        } catch (Exception e2) {
            // The click listener only uploads the stack trace; it does not retry navigation.
            DialogUtils.showCommonSingleDialog(activity, null, "打开地图失败，稍后重试", null, v -> {
                reportNavigationError(e2, v);
            });
        }
    }

    private static void openAmapWebFallback(Activity activity, View v) {
        openWebBrowser(activity, "http://wap.amap.com");
    }

    private static void reportNavigationError(Exception e2, View v) {
        CustomReporterHelper.checkUpload(CommonUtils.getStackTrace(e2));
    }


    /**
     * Null or empty urls are ignored.
     */
    public static void openWebBrowser(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }
}
