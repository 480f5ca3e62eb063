/*
 * Wraps one lazily created AMap location client set to high accuracy, with a repeat interval of 30
 * s in debug mode and 5 s otherwise, and English geocoding when localeEnabled is set. start and
 * stop control updates. Each callback replaces the cached lastLocation: a successful fix is kept
 * and forwarded to the single registered listener, while an error clears the cache and reports its
 * code. The getters and getCurrentLocation read that cache and return 0 and an empty address when
 * no fix is held.
 */
package com.priberix.dms.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.priberix.dms.DMSApp;
import com.priberix.dms.log.Logger;

/**
 * 定位代理类
 */
public class LocationHelper implements AMapLocationListener {
    /**
     * Created on the first getInstance call and reused after that; the client is only released by
     * destroy.
     */
    private static LocationHelper instance = null;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;
    /**
     * The interval is in milliseconds, so debug builds poll every 30 s and other builds every 5 s.
     */
    private static final long UPDATE_INTERVAL = DMSApp.debugMode ? 30_000 : 5_000;
    /**
     * Taken from the application context when the instance is built, so the client is not tied to
     * any Activity.
     */
    private Context context = DMSApp.getInstance().getApplicationContext();
    /**
     * Only one listener is held; setOnLocListener replaces the previous one, and null stops
     * forwarding.
     */
    private LocationCallback listener;
    /**
     * Set only by a successful callback or by getCurrentLocation's last-known lookup; it is
     * cleared by stop and by every new callback.
     */
    private AMapLocation lastLocation;

    /**
     * The listener and options must be set on the client before start, because startLocation uses
     * the options in effect.
     */
    private LocationHelper() {
        locationClient = new AMapLocationClient(context);
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(UPDATE_INTERVAL);
        if (DMSApp.localeEnabled)
            locationOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.EN);
        locationClient.setLocationOption(locationOption);
    }

    public static LocationHelper getInstance() {
        if (instance == null)
            instance = new LocationHelper();
        return instance;
    }

    public void setOnLocListener(LocationCallback call) {
        this.listener = call;
    }

    /**
     * Both coordinate getters return 0.0 when no fix is cached, for example after stop or after an
     * error callback.
     */
    public double getLongitude() {
        AMapLocation location = lastLocation;
        if (location == null) {
            return 0.0D;
        }
        return location.getLongitude();
    }

    public double getLatitude() {
        AMapLocation location = lastLocation;
        if (location == null) {
            return 0.0D;
        }
        return location.getLatitude();
    }

    public String getAddress() {
        AMapLocation location = lastLocation;
        if (location == null) {
            return "";
        }
        return location.getAddress();
    }

    /**
     * isGps is only used in the failure log, to record whether GPS and permission were on when
     * startLocation threw.
     */
    public void start() {
        Logger.i("LocUtil", "start 定位");
        boolean isGps = LocationPermissionUtils.isHaveGetGps(context);
        try {
            locationClient.startLocation();
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.e("LocUtil", "start haveGetGps:" + isGps + ",Exception:" + ex.getLocalizedMessage());
        }
    }

    public void stop() {
        Logger.i("LocUtil", "stop 定位");
        if (null != this.locationClient) {
            this.locationClient.stopLocation();
        }
        // Clearing the cache makes the getters return 0 and an empty address until a new fix
        // arrives.
        this.lastLocation = null;
    }

    /**
     * After onDestroy, the singleton still holds the destroyed client, because instance is not
     * reset.
     */
    public void destroy() {
        if (null != this.locationClient) {
            this.locationClient.onDestroy();
        }
    }

    /**
     * 获取当前定位信息
     *
     * @param locationCallback
     */
    public void getCurrentLocation(LocationCallback locationCallback) {
        // The callback runs synchronously, and (0, 0, "", null) means no location is available.
        if (context == null) {
            locationCallback.onResult(0, 0, "", null);
            return;
        }
        // When no callback has cached a fix yet, the client's last known location is used and
        // cached.
        if (lastLocation == null) {
            lastLocation = locationClient.getLastKnownLocation();
        }
        if (lastLocation == null) {
            locationCallback.onResult(0, 0, "", null);
            return;
        }
        // Only the log line requires error code 0; the callback below receives the cached
        // location's values either way.
        if (lastLocation.getErrorCode() == 0) {
            //解析定位结果
            String address = lastLocation.getAddress();
            Logger.d("LocUtil", "latitude:" + lastLocation.getLatitude() + ",longitude:" + lastLocation.getLongitude() + ",address:" + address);
        }
        locationCallback.onResult(lastLocation.getLongitude(), lastLocation.getLatitude(), lastLocation.getAddress(), lastLocation);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Cleared first, so a failed callback leaves the getters returning 0 and an empty address
        // rather than an older fix.
        lastLocation = null;
        if (null != amapLocation) {
            if (amapLocation.getErrorCode() == 0) {//可在其中解析amapLocation获取相应内容。

                lastLocation = amapLocation;
                double latitude = lastLocation.getLatitude();
                double longitude = lastLocation.getLongitude();
                String address = lastLocation.getAddress();

                Logger.d("LocUtil", "latitude:" + latitude + ",longitude:" + longitude + ",address:" + address);
                if (listener != null) {
                    listener.onResult(longitude, latitude, address, amapLocation);
                }
            } else {
                // A failed fix calls onError with the AMap error code and text; a null callback
                // argument reports nothing.
                if (listener != null) {
                    listener.onError(amapLocation.getErrorCode(), amapLocation.getErrorInfo());
                }
            }
        }
    }

    public interface LocationCallback {
        void onError(int errorCode, String errorDesc);

        /**
         * onResult lists longitude before latitude, the reverse of the usual order, so callers
         * must read the order carefully.
         */
        void onResult(double longitude, double latitude, String address, AMapLocation aMapLocation);
    }
}
