/*
 * A long-running background service. When DMSApp's statusFlag is set, it watches connectivity and
 * turns GPS on and off around a daily 08:00–22:00 window. Alarms it sets reach TaskAlarmReceiver,
 * which restarts this service with a start-GPS or stop-GPS action; onStartCommand then re-checks
 * the window and re-arms a 30-second start-GPS alarm. The launch-home action syncs basic data,
 * starts polling app notices every 30 seconds on a main-looper Handler and schedules the next task
 * alarm. Location fixes are saved as LocInfo records and then uploaded through LocationUploader.
 */
package com.priberix.dms.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.amap.api.location.AMapLocation;
import com.priberix.dms.DMSApp;
import com.priberix.dms.biz.alarm.NotificationUtils;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.biz.core.DeliveryUploadManager;
import com.priberix.dms.biz.core.ResultObserver;
import com.priberix.dms.biz.getui.GetuiIntentService;
import com.priberix.dms.biz.location.LocationUploader;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.location.LocInfo;
import com.priberix.dms.model.param.AppNoticReqVOWrapperParam;
import com.priberix.dms.model.push.PushMessage;
import com.priberix.dms.model.response.AppNoticRespVO;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.d.api.DeliveryApi;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.receiver.TaskAlarmReceiver;
import com.priberix.dms.ui.activity.helper.ThreadPoolManager;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.LocationHelper;
import com.priberix.dms.util.UpgradeUtils;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class DMSService extends Service implements ResultObserver<DMSResponse> {

    /**
     * Obtained in onCreate before the statusFlag check, so it is set before any alarm is
     * scheduled.
     */
    private AlarmManager alarmManager;
    /**
     * Lazily created in initLocationService, which also registers this service as its observer. It
     * stays null until then, so callers check for null.
     */
    private LocationUploader locationService;
    /**
     * Holds only the most recent poll request, since each requestPushMessages overwrites it.
     * stopPushPolling disposes it.
     */
    Disposable pushDisposable;
    boolean enabled = true;
    private boolean pushPolling = false;
    /**
     * Message what 1 drives the notice poll. Each handling posts the next message 30 s later, so
     * the loop runs until message 1 is removed.
     */
    private Handler pushHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            if (what == 1) {
                pollPushMessages();
            }
        }
    };

    /**
     * Removing message 1 ends the loop, because pollPushMessages is the only place that posts it
     * again. A request still in flight is disposed.
     */
    private void stopPushPolling() {
        pushPolling = false;
        if (pushDisposable != null && !pushDisposable.isDisposed()) {
            pushDisposable.dispose();
        }
        pushHandler.removeMessages(1);
    }

    /**
     * Pending message 1 is removed before sending a new one, so repeated launch-home commands do
     * not run two loops that each repost themselves.
     */
    private void startPushPolling() {
        pushPolling = true;
        pushHandler.removeMessages(1);
        pushHandler.sendEmptyMessage(1);
    }

    private void pollPushMessages() {
        // The next poll is scheduled right after the request is issued, whatever its result, so
        // polls run every 30 s even when requests fail.
        requestPushMessages();
        pushHandler.sendEmptyMessageDelayed(1, 30 * 1000L);
    }

    private void requestPushMessages() {
        // The request body is JSON built from an empty AppNoticReqVOWrapperParam. The first
        // argument selects the remote method.
        pushDisposable = HttpManager.createService(DeliveryApi.class)
                .queryAppNoticeMsg(
                        "message-hub-AppNoticeService-queryAppNoticeMsg",
                         SchedulerUtils.toJson(new AppNoticReqVOWrapperParam()))
                .compose(SchedulerUtils.switchSchedulers())
                .subscribeWith(new ApiSubscriber<BaseData<AppNoticRespVO>>(new TypeToken<BaseData<AppNoticRespVO>>() {
                }.getType()) {
                    @Override
                    public void onANext(@Nullable BaseData<AppNoticRespVO> data) {
                        super.onANext(data);
                        AppNoticRespVO appNotice = data.data;

                        // A response with no notice, or with a null or empty detail list, starts
                        // nothing.
                        if (appNotice == null) {
                            return;
                        }
                        List<AppNoticRespVO.AppNoticRespDetailVO> appNoticRespDetailVOS = appNotice.appNoticRespDetailVOS;

                        if (appNoticRespDetailVOS == null || appNoticRespDetailVOS.isEmpty()) {
                            return;
                        }
                        // Each detail starts its own GetuiIntentService call with action
                        // action_pull_push_msg and its PushMessage under the "pushMessage" extra.
                        // Three details mean three starts.
                        for (AppNoticRespVO.AppNoticRespDetailVO pushMessage : appNoticRespDetailVOS) {
                            PushMessage pushAlertData = pushMessage.content;
                            Intent intent = new Intent(DMSService.this, GetuiIntentService.class)
                                    .setAction("action_pull_push_msg")
                                    .putExtra("pushMessage", pushAlertData);
                            startService(intent);
                        }
                    }
                });
    }

    /**
     * Registered in onCreate only when statusFlag is set, and unregistered in onDestroy. On each
     * connectivity change, if the user is logged in and a network is connected, it does three
     * things: queues the delivery upload on the cached thread pool, re-runs location scheduling
     * and checks the app version.
     */
    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // A null active network means no network, so netAvailable is false and nothing
                // runs.
                boolean netAvailable = activeNetInfo != null && activeNetInfo.isConnected();
                boolean isLogin = DMSApp.getInstance().isLogin();
                Logger.i("DMSService", "Network State Changed, netAvailable:" + netAvailable + ",login:" + isLogin);
                if (isLogin && netAvailable) {
                    ThreadPoolManager.addTaskToCachedTp(new Runnable() {
                        @Override
                        public void run() {
                            DeliveryUploadManager uploadManager = DeliveryUploadManager.getInstance();
                            uploadManager.startUpLoadTask();
                        }
                    });
                    initLocationService();
                    checkAppVersion();
                }
            }
        }
    };

    /**
     * Runs the upgrade check only when the top activity is a BaseActivity that is not finishing;
     * otherwise it does nothing.
     */
    private void checkAppVersion() {
        DMSApp app = DMSApp.getInstance();
        Activity topActivity = app.getTopActivity();
        if (topActivity != null && topActivity instanceof BaseActivity && !topActivity.isFinishing()) {
            UpgradeUtils.startCheckVersion((BaseActivity) topActivity);
        }
    }

    /**
     * Static entry point for starting the service with an action. Any exception from startService
     * is printed and swallowed, so callers cannot tell that the start failed.
     */
    public static void startService(Context context, String action) {
        try {
            Logger.i("DMSService", "startService initSplash:" + DMSApp.getInstance().statusFlag);
            context.startService(new Intent(context, DMSService.class).setAction(action));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.i("DMSService", "onCreate initSplash:" + DMSApp.getInstance().statusFlag);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // When statusFlag is false, the service stops itself before registering the receiver. The
        // unregister in onDestroy then throws, and that exception is caught there.
        if (!DMSApp.getInstance().statusFlag) {
            stopService(new Intent(this, DMSService.class));
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, filter);
        initLocationService();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.i("DMSService", "onStartCommand initSplash:" + DMSApp.getInstance().statusFlag);
        // The flag is checked again on every start, because a start command can arrive without
        // onCreate having set up the service.
        if (!DMSApp.getInstance().statusFlag) {
            stopService(new Intent(this, DMSService.class));
            return super.onStartCommand(intent, flags, startId);
        }
        // Every accepted start command re-evaluates the GPS window before handling its action, so
        // each 30-second start-GPS alarm also turns location off outside 08:00–22:00.
        checkLocationWindow();
        if (intent != null) {
            String action = intent.getAction();
            Logger.d("DMSService", "onStartCommand action:" + action);
            // Arms a one-shot alarm 30 s ahead. It goes to TaskAlarmReceiver, which restarts this
            // service with the same action, so the cycle repeats every 30 s. Below KITKAT nothing
            // is armed here; scheduleStartGpsAlarm uses a repeating alarm for those versions.
            if ("com.priberix.dms.action.start.gps".equals(action)) {
                Intent intentPending = new Intent(this, TaskAlarmReceiver.class); //定位唤起广播
                intentPending.setAction("com.priberix.dms.action.start.gps");
                PendingIntent operation = PendingIntent.getBroadcast(DMSService.this, 0, intentPending, 0);

                // ELAPSED_REALTIME_WAKEUP can wake the device. From M on,
                // setExactAndAllowWhileIdle lets the alarm fire during Doze idle.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 1000, operation);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30 * 1000, operation);
                }
            } else if ("com.priberix.dms.action.stop.gps".equals(action)) {
                stopLocationMonitor();
            } else if ("com.priberix.dms.action.launch.home".equals(action)) {
                //执行 APP启动所有的操作
                handleLaunchHome();
            } else if ("com.priberix.dms.action.stop.push.msg".equals(action)) {
                stopPushPolling();
            }
        }
        // The inherited return value lets the system restart the service after it is killed,
        // possibly with a null intent; that is why intent is null-checked above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 同步基础数据，启动消息轮询和任务闹钟
     */
    private void handleLaunchHome() {
        Logger.d("DMSService", "doWhileLaunchHome");
        DMSApp app = (DMSApp) getApplicationContext();
        app.getUserInfo();
        BasicDataManager.getInstance().syncFromServer(this);
        BlockOrderManager.getInstance().clear();
        // Restarting polling removes any pending poll and polls at once.
        startPushPolling();
        scheduleNextTaskAlarm();
    }

    @Override
    public void onDestroy() {
        stopPushPolling();
        try {
            stopLocationMonitor();
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    /**
     * The null guard means the uploader is fetched and the observer registered only once per
     * service instance. Alarms are re-scheduled on every call.
     */
    private void initLocationService() {
        Logger.d("DMSService", "initLocationService");
        if (locationService == null) {
            locationService = LocationUploader.getInstance(this);
            locationService.registerObserver(this);
        }
        scheduleLocationAlarms();
    }

    /**
     * 按当前时间开启或停止GPS定位
     */
    private void checkLocationWindow() {
        Logger.d("DMSService", "checkMonitorTimeForLocation");
        /*
        <!-- 需要在每天早8点开启GPS定位 到 晚10点停止GPS定位 -->
        */
        long nowTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        long startLocationTime = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        long stopLocationTime = calendar.getTimeInMillis();

        if (nowTime < startLocationTime) { //停止定位
            stopLocationMonitor();
        } else if (nowTime <= stopLocationTime) { // 开启定位
            startLocationMonitor();
        } else {
            stopLocationMonitor();
        }
    }

    /**
     * 启动每天的8点 和 晚上10点的定时轮询，来开启启动 和 停止定位
     */
    private void scheduleLocationAlarms() {
        long nowTime = System.currentTimeMillis();
        // 24*60*60*1000 is 86,400,000 ms, which fits in int before it is widened to long.
        long DAY_TIME = 24 * 60 * 60 * 1000;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        long startLocationTime = calendar.getTimeInMillis();

        calendar.set(Calendar.HOUR, 10);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.AM_PM, Calendar.PM);
        long stopLocationTime = calendar.getTimeInMillis();

        if (nowTime < startLocationTime) { //停止定位
            stopLocationMonitor();
        } else if (nowTime <= stopLocationTime) { // 开启定位
            startLocationMonitor();
            startLocationTime += DAY_TIME;
        } else {
            startLocationTime += DAY_TIME;
            stopLocationTime += DAY_TIME;
            stopLocationMonitor();
        }

        scheduleGpsAlarms(startLocationTime, stopLocationTime);
        scheduleStartGpsAlarm();
    }

    /**
     * Fires a start-GPS broadcast at once, which begins the 30-second re-arm cycle in
     * onStartCommand.
     */
    private void scheduleStartGpsAlarm() {
        // 手动启动轮序
        Logger.d("DMSService", "setAlarmManagerLaunchLocationService");
        Intent intent = new Intent(this, TaskAlarmReceiver.class);
        intent.setAction("com.priberix.dms.action.start.gps");
        PendingIntent operation = PendingIntent.getBroadcast(this, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.d("DMSService", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " ----M");
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), operation);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Logger.d("DMSService", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " ----KITKAT");
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), operation);
        } else {
            Logger.d("DMSService", "Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT + " ----ELSE");
            // Below KITKAT, onStartCommand re-arms nothing, so a 30 s repeating alarm stands in
            // for that cycle.
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 30 * 1000, operation);
        }
    }

    /**
     * 开启定位
     */
    private void startLocationMonitor() {
        Logger.i("DMSService", "startLocationMonitor");
        // Does nothing when no user is logged in, so no listener is attached.
        if (!CommonUtils.isLogin()) return;
        try {
            LocationHelper.getInstance().start();
            LocationHelper.getInstance().setOnLocListener(new LocationHelper.LocationCallback() {
                @Override
                public void onResult(double longitude, double latitude, String address, AMapLocation aMapLocation) {
                    Logger.i("DMSService", "longitude:" + longitude + ",latitude:" + latitude);
                    // Fixes that arrive while no user info is loaded are logged and dropped.
                    if (DMSApp.getInstance().getUserInfo() == null) {
                        Logger.i("DMSService", "user is null,can not save location info");
                        return;
                    }
                    // Saves run on a single-thread pool, so fixes are stored in the order they
                    // arrive.
                    ThreadPoolManager.addGpsUploadTaskToSingleTp(() -> {
                        saveLocation(latitude, longitude);
                    });
                }

                // Coordinates are stored as strings, with the time from BasicDataManager's server
                // time and the current user's id as deliverer. The record is saved locally before
                // the upload is triggered.
                private void saveLocation( double latitude, double longitude) {
                    LocInfo locInfo = new LocInfo();
                    locInfo.setLat(latitude + "");
                    locInfo.setLng(longitude + "");
                    locInfo.setTime(BasicDataManager.getInstance().getServerTime());
                    locInfo.setDeliverId(DMSApp.getInstance().getUserInfo().getUserId());
                    locInfo.save();
                    // Upload runs only after initLocationService has created the uploader; until
                    // then, fixes are saved locally only.
                    if (null != locationService)
                        locationService.upload();
                }


                @Override
                public void onError(int errorCode, String errorMessage) {
                    Logger.e("DMSService", "定位失败 code = " + errorCode + ".. msg = " + errorMessage);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("DMSService", "定位失败 e = " + e.getLocalizedMessage());
        }
    }

    /**
     * 关闭定位
     */
    private void stopLocationMonitor() {
        // Unregisters the observer but keeps the uploader reference. A later initLocationService
        // sees a non-null field and does not register again.
        Logger.i("DMSService", "stopLocationMonitor");
        if (null != locationService) {
            locationService.unRegisterObserver(this);
        }
        LocationHelper.getInstance().stop();
    }

    /**
     * Observer callbacks are ignored; onError and onComplete below are empty too.
     */
    @Override
    public void onResult(DMSResponse response) { // 结果返回的数据
    }

    /**
     * 设置每天开启和停止定位的定时闹钟
     *
     * @param startLocationTime
     * @param stopLocationTime
     */
    private void scheduleGpsAlarms(long startLocationTime, long stopLocationTime) {
        // 定位唤起
        Logger.d("DMSService", "setAlarmManagerPendingIntent");
        Intent intent1 = new Intent(this, TaskAlarmReceiver.class); //定位唤起广播
        intent1.setAction("com.priberix.dms.action.start.gps");
        PendingIntent operation1 = PendingIntent.getBroadcast(this, 0, intent1, 0);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, startLocationTime, AlarmManager.INTERVAL_DAY, operation1);

        // 定位停止
        Intent intent2 = new Intent(this, TaskAlarmReceiver.class); //定位停止广播
        intent2.setAction("com.priberix.dms.action.stop.gps");
        PendingIntent operation2 = PendingIntent.getBroadcast(this, 0, intent2, 0);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, stopLocationTime, AlarmManager.INTERVAL_DAY, operation2);
    }

    /**
     * Task alarm timing is handled entirely by NotificationUtils; this service only triggers it on
     * launch home.
     */
    private void scheduleNextTaskAlarm() {
        NotificationUtils.scheduleNextTaskAlarm(this);
    }

    @Override
    public void onError(String msg, String code) {

    }

    @Override
    public void onComplete(String msg) {

    }
}
