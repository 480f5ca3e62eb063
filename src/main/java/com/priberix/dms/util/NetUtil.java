/*
 * Reports the device network through the application context: isWifi needs a connected active
 * network of Wi-Fi type, and a missing ConnectivityManager or no active network both count as
 * false.
 */
package com.priberix.dms.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.priberix.dms.DMSApp;

/**
 * The device's network: whether it is on Wi-Fi, and its address.
 */
public class NetUtil {

    public static boolean isWifi() {
        ConnectivityManager cm = (ConnectivityManager) DMSApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getIpAddressString() {
        return SystemInfoHelper.INSTANCE.getHostIPaddress();
    }
}
