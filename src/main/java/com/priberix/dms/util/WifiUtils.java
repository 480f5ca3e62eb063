/*
 * Reads the device's Wi-Fi MAC address, choosing a method by Android version, and turns the
 * current Wi-Fi RSSI into a 1 to 5 bar count. The MAC readers share a default string returned when
 * a source gives nothing. getWifiMacAddress returns null when the device is not on Wi-Fi.
 */
package com.priberix.dms.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Wi-Fi相关工具类
 */
public class WifiUtils {
    /**
     * 获取Wifi的mac地址
     *
     * @param context
     * @return
     */
    public static String getWifiMacAddress(Context context) {
        // Returns null when not on Wi-Fi, which callers must tell apart from the default string
        // returned below.
        if (!NetUtil.isWifi()) {
            return null;
        }
        String mac = "02:00:00:00:00:00";
        // Below M, WifiInfo is used; from M up to but not including N, the sysfs file is read;
        // from N on, the network interfaces are scanned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mac = readMacFromWifiInfo(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mac = readMacFromSysFile();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mac = readMacFromNetworkInterface();
        }
        return mac;
    }

    /**
     * android 7.0 及以上获取设备mac地址
     *
     * @return
     */
    private static String readMacFromNetworkInterface() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the interface named wlan0 (compared ignoring case) is read, and the first
                // match decides the result.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                // An interface with no hardware address gives an empty string, not the default.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, with negative bytes
                // shown unsigned; bytes {0x0A, -1} give "0A:FF:", and the trailing colon is cut
                // next.
                for (byte b : mac) buf.append(String.format("%02X:", b));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when there is no wlan0 or when listing interfaces throws.
        return "02:00:00:00:00:00";
    }


    /**
     * 通过WifiInfo获取mac地址
     * android 6.0 以下获取mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    private static String readMacFromWifiInfo(Context context) {
        // A null context or a missing WifiManager gives the default string.
        if (context == null) {
            return "02:00:00:00:00:00";
        }
        WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiMan == null) {
            return "02:00:00:00:00:00";
        }
        // If getConnectionInfo throws or returns null, this method returns null rather than the
        // default.
        WifiInfo wifiInf = null;
        try {
            wifiInf = wifiMan.getConnectionInfo();
        } catch (Exception ignore) {

        }
        if (wifiInf != null) {
            String mac = wifiInf.getMacAddress();
            // A non-empty address is uppercased with Locale.ENGLISH, so the result does not depend
            // on the device locale; an empty or null address is returned as is.
            if (!TextUtils.isEmpty(mac)) {
                return mac.toUpperCase(Locale.ENGLISH);
            }
            return mac;
        }
        return null;
    }


    /**
     * 读取 /sys/class/net/wlan0/address
     * android 6.0-7.0获取mac地址
     *
     * @return mac地址
     */
    private static String readMacFromSysFile() {
        String mac = "02:00:00:00:00:00";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(new File("/sys/class/net/wlan0/address")));
            // Only the first line is read; an empty file makes readLine return null, and an
            // IOException keeps the default.
            mac = reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mac;
    }

    // 1格：其余
    // 2格：-100 ～ -80
    // 3格：-80 ～ -70
    // 4格：-70 ～ -50
    // 5格：0 ～ -50
    public static int getWifiSignal(Context context) {
        WifiManager wifiManager=(WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info=wifiManager.getConnectionInfo();
        int mRssi=info.getRssi();
        int signalCount;
        // Each range includes its upper bound, so -50 gives 5, -70 gives 4, -80 gives 3 and -100
        // gives 2; for example, -75 falls in the 3-bar range.
        if((mRssi<=0) && (mRssi>=-50))
            signalCount=5;
        else if(mRssi<-50 && mRssi>=-70){
            signalCount=4;
        }else if(mRssi<-70 && mRssi>=-80){
            signalCount=3;
        }else if(mRssi<-80 && mRssi>=-100){
            signalCount=2;
        }else{
            // Readings above 0 or below -100 both fall here and give 1 bar.
            signalCount=1;
        }
        return signalCount;
    }
}
