/*
 * Stateless helpers that format delivery time ranges and read package, build and network details.
 * Each call recomputes its result and nothing is cached between calls. Lookup failures are printed
 * and give an empty string or null instead of throwing.
 */
package com.priberix.dms.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import java.net.Inet6Address
import java.net.NetworkInterface
import java.net.SocketException
import java.text.SimpleDateFormat
import java.util.Date

object SystemInfoHelper {
    /**
     * 发车时段 ： 开始-结束
     */
    fun getShipDeliveryQuantum(start: Long, end: Long): String {
        // A new formatter is created on each call, so no SimpleDateFormat instance is shared, and
        // it formats in the default time zone.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm")
        val startTimeStr = sdf.format(Date(start))
        // Only the part after the space is kept from the end value, so an end of 10:30 yields
        // "<start> 08:00-10:30" style output.
        val endTimeStr = sdf.format(Date(end))
        //只保留显示时分
        return startTimeStr + "-" + endTimeStr.split(" ")[1]
    }

    /**
     * 获取当前本地apk的版本名称
     */
    fun getLocalVersionName(ctx: Context): String {
        // Returned unchanged as an empty string if the package lookup throws
        // NameNotFoundException.
        var localVersion = ""
        try {
            // 取得PackageInfo
            val packageInfo = ctx.applicationContext.packageManager.getPackageInfo(ctx.packageName, 0)
            localVersion = packageInfo.versionName
            Log.d("TAG", "当前版本名称：$localVersion")
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return localVersion
    }

    /**
     * 生成唯一标识
     */
    fun obtainOnlyId(): String {
        // Depends only on the millisecond clock, so two calls in the same millisecond return equal
        // strings.
        return System.currentTimeMillis().toString()
    }

    /**
     * 拼接上传 TraceId
     */
    fun getTraceId(): String {
        var traceId = Build.BRAND + "-" + Build.MODEL + "-SN" + "-" + Build.SERIAL
        // Spaces inside brand or model become dashes before the timestamp is appended.
        traceId = traceId.replace(" ", "-")
        traceId = traceId + "-" + System.currentTimeMillis()
        return traceId
    }

    /**
     * 获取本机网卡上的非回环 IPv4 地址
     */
    val hostIPaddress: String?
        get() {
            var hostIP: String? = null
            try {
                val nis = NetworkInterface.getNetworkInterfaces()
                while (nis.hasMoreElements()) {
                    val ni = nis.nextElement()
                    val ias = ni.inetAddresses
                    while (ias.hasMoreElements()) {
                        val ia = ias.nextElement()
                        if (ia is Inet6Address) {
                            continue  // skip ipv6
                        }
                        val ip = ia.hostAddress
                        if ("127.0.0.1" != ip) {
                            hostIP = ia.hostAddress
                            break
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
            return hostIP
        }
}
