/*
 * Application class that installs a global RxJava error handler and pull-to-refresh header, then,
 * in the "com.priberix.dms" process, runs a one-time setup gated on permissions. That setup covers
 * environment meta-data, the object store, login state, language, crash reporting, logging, the
 * HTTP client with shared headers, push and a background log cleanup. The user is cached in
 * userInfo and persisted in the store; saveUserInfo and clearUserInfo keep that record, the HTTP
 * token header and loggedIn in step, and isLogin reads all three.
 */
package com.priberix.dms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;

import com.priberix.http.HttpManager;
import com.priberix.language.Language;
import com.priberix.language.MultiLanguageManager;
import com.priberix.dms.biz.getui.GetuiIntentService;
import com.priberix.dms.biz.getui.GetuiPushService;
import com.priberix.dms.log.LogPaths;
import com.priberix.dms.log.Logger;
import com.priberix.dms.db.BoxStoreProvider;
import com.priberix.dms.net.log.HttpLoggingInterceptor;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.model.dto.LoginInfo;
import com.priberix.dms.model.dto.PartnerConfigsDTO;
import com.priberix.dms.ui.activity.helper.ThreadPoolManager;
import com.priberix.dms.ui.activity.login.AgreementActivity;
import com.priberix.dms.ui.activity.login.LoginActivity;
import com.priberix.dms.ui.activity.login.PwdForgetActivity;
import com.priberix.dms.ui.activity.login.SplashActivity;
import com.priberix.dms.ui.activity.login.WebViewActivity;
import com.igexin.sdk.PushManager;
import com.scwang.smartrefresh.header.DeliveryHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.Bugly;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pub.devrel.easypermissions.EasyPermissions;

public class DMSApp extends Application {
    private static DMSApp instance;
    /**
     * Read during startup to turn on StrictMode, log the CPU ABI and put Bugly into debug mode.
     */
    public static boolean debugMode = false; // default debug mode off
    /**
     * Boolean.getBoolean reads a JVM system property; the value gates the ZH_HK language setup and
     * the "priberix-locale" request header.
     */
    public static boolean localeEnabled = Boolean.getBoolean("dms.locale"); // default locale not enabled; the locale build runs with -Ddms.locale=true
    private String environment;//当前环境
    /**
     * Lazily loaded copy of the stored LoginInfo; it stays null until getUserInfo finds a record
     * or saveUserInfo sets one.
     */
    private LoginInfo userInfo;

    public boolean ready = true; //准备状态
    /**
     * Starts false; initAppForMainProcess sets it from the store, saveUserInfo sets it,
     * clearUserInfo resets it, and isLogin requires it on top of a user with a positive userId.
     */
    public AtomicBoolean loggedIn = new AtomicBoolean();
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Errors RxJava cannot deliver to a subscriber come here; logging them at debug level
        // keeps RxJava from rethrowing them and crashing the app.
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                Logger.d("DMSApp", throwable.getLocalizedMessage());
            }
        });

        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                // Used for every refresh layout that has no header of its own: the layout is
                // colored green on white and gets a new DeliveryHeader.
                layout.setPrimaryColorsId(R.color.green, android.R.color.white);
                return new DeliveryHeader(context);
            }
        });
    }

    /**
     * The last element is treated as the top activity; getTopActivity reads it and exitAllActivity
     * empties the stack from that end.
     */
    public Stack<Activity> activityStack = new Stack<>();

    private PartnerConfigsDTO partnerConfigs;
    public boolean mainProcessInited = false;
    public boolean statusFlag = false;
    /**
     * Arrays.asList gives a fixed-size list, so add or remove on it throws
     * UnsupportedOperationException.
     */
    public List<Class> loginFlowActivities = Arrays.asList(new Class[]{SplashActivity.class, LoginActivity.class,
            AgreementActivity.class, PwdForgetActivity.class, WebViewActivity.class});


    @Override
    public void onCreate() {
        // Installed before super.onCreate so the rest of startup is checked; main-thread disk and
        // network access is only logged, but a leaked SQLite object kills the process.
        if (debugMode) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .penaltyLog()
                    .penaltyDeath()
                    .build());
        }

        super.onCreate();
        Logger.d("DMSApp", "DMSApp onCreate");
        // Set before process detection and setup so getInstance and getContext are non-null for
        // code called during initialization.
        instance = this;

        // Each process of the app creates its own DMSApp, so the process name is looked up from
        // the current pid.
        String processName = CommonUtils.getProcessName(this,
                android.os.Process.myPid());

        // Only the process named "com.priberix.dms" initializes. Other processes of the app, and a
        // null name, skip it.
        if (processName != null && processName.equals("com.priberix.dms")) {
            checkInitAppForMainProcess();
        }
    }

    /**
     * Starts the launch activity with NEW_TASK and CLEAR_TOP, then ends the process through
     * quitApp; the start request is issued first so it has reached the system before the process
     * exits.
     */
    public void reStartApp() {
        Logger.e("DMSApp", "reStartApp");
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
        );
        startActivity(mStartActivity);
        quitApp();
    }

    public void checkInitAppForMainProcess() {
        // Does nothing once setup has finished or while any of SplashActivity.PERMISSIONS is
        // missing, so it can be called again after permissions are granted.
        if (!mainProcessInited && EasyPermissions.hasPermissions(this, SplashActivity.PERMISSIONS)) {
            initAppForMainProcess();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate, so classes outside the primary dex can
        // be loaded during startup.
        androidx.multidex.MultiDex.install(this);
    }

    /**
     * Steps run in a fixed order, store before anything reading login info and headers before
     * HttpManager.init; mainProcessInited is only set after the last step, so an exception partway
     * leaves it false and a later checkInitAppForMainProcess runs the whole sequence again.
     */
    public void initAppForMainProcess() {
        if (debugMode) {
            // SUPPORTED_ABIS exists only from API 21, so older devices report the single CPU_ABI.
            Logger.d("DMSApp",
                    "cpu arch = " + (Build.VERSION.SDK_INT < 21 ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0]));
        }
        //环境
        try {
            ApplicationInfo applicationInfo =
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Comes from the "ENV" manifest meta-data entry; "DEV" is used only when the package
            // lookup fails, and a bundle without ENV leaves environment null.
            environment = applicationInfo.metaData.getString("ENV");
        } catch (PackageManager.NameNotFoundException e) {
            environment = "DEV";
        }

        // Must come before getUserInfo() and buildCommonHeaders(), which both query the store.
        BoxStoreProvider.init(this);

        // A stored LoginInfo record alone marks the user as logged in at startup; isLogin
        // additionally checks its userId.
        loggedIn.set(getUserInfo() != null);

        //语言设置
        if (localeEnabled) {
            // ZH_HK is set as default, current and sole supported language, and only when
            // localeEnabled is true.
            new MultiLanguageManager
                    .Builder(this)
                    .setDefaultLang(Language.ZH_HK)
                    .setLang(Language.ZH_HK)
                    .setSupportLang(Language.ZH_HK)
                    .build();
        }

        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", DMSApp.debugMode);
        Logger.init(this);

        // Headers are built once here, so the token header reflects the user stored at startup;
        // later logins change it through HttpManager.addHeader in saveUserInfo.
        HttpManager.init(getApiBaseUrl(), buildCommonHeaders(), buildInterceptors(), buildNetworkInterceptors());

        // 初始化个推推送
        initPush();

        // Each setup starts from an empty partner configuration, which setPartnerConfigs can
        // replace later.
        setPartnerConfigs(new PartnerConfigsDTO());

        scheduleCacheCleanup();

        // 标识已经初始化完毕
        mainProcessInited = true;
    }

    private void scheduleCacheCleanup() {
        // Runs the log-directory cleanup on the cached thread pool so listing and deleting files
        // stays off the main thread.
        ThreadPoolManager.addTaskToCachedTp(DMSApp::clearExpiredCacheFiles);
    }

    // Deletes files in the log directory whose age exceeds the limit checked by getTimeDiff
    private static void clearExpiredCacheFiles() {
        try {
            // listFiles returns null when the log directory is missing or not a directory, which
            // skips cleanup; any exception is printed and swallowed so it does not reach the pool
            // thread.
            File[] orders = new File(LogPaths.logDir).listFiles();
            if (orders != null) {
                for (File waybillOrder : orders) {
                    // The current time is read per file and compared with its lastModified by
                    // getTimeDiff with the argument 6; a true result deletes the file, and delete
                    // just returns false for a non-empty subdirectory.
                    long currentTime = System.currentTimeMillis();
                    long lastUpdateTime = waybillOrder.lastModified();
                    if (DateUtils2.getTimeDiff(currentTime, lastUpdateTime, 6)) {
                        waybillOrder.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NotNull
    private String getApiBaseUrl() {
        return "https://open.delivery.example/";
    }

    private List<Interceptor> buildInterceptors() {
        List<Interceptor> user = new LinkedList<>();
        // BODY level logs the headers and full bodies of every request and response.
        user.add(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY));
        return user;
    }

    private List<Interceptor> buildNetworkInterceptors() {
        // No network interceptors are added; the empty list is still passed to HttpManager.init.
        return new LinkedList<>();
    }

    private void initPush() {
        //初始化个推
        try {
            // The push service is initialized and the intent service registered before push is
            // turned on; a failure in any step is logged and swallowed so the rest of setup
            // continues.
            PushManager.getInstance().initialize(this.getApplicationContext(), GetuiPushService.class);
            PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);
            startPushService();
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("initGetUI error " + e.getLocalizedMessage());
        }
    }

    public void stopPushService() {
        PushManager.getInstance().turnOffPush(this.getApplicationContext());
    }

    public void startPushService() {
        PushManager.getInstance().turnOnPush(this.getApplicationContext());
    }

    /**
     * The token header is added only when a user is stored; the other entries are fixed app and
     * type values, device and version info, plus a locale header when localeEnabled.
     */
    private Map<String, String> buildCommonHeaders() {
        Map<String, String> map = new HashMap<>();
        LoginInfo info = getUserInfo();
        if (info != null) {
            map.put("token", info.getToken());
        }
        map.put("userAccountType", "2");
        map.put("appTypeEnum", "2");
        map.put("loginType", "1");
        map.put("overLayFlag", "2");

        if (localeEnabled) {
            // Formatted as language_country: a default locale of Chinese in Hong Kong gives
            // "zh_HK", and a locale without a country gives "zh_".
            map.put("priberix-locale", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        }
        map.put("versionName", CommonUtils.getAppVersion());
        map.put("versionCode", CommonUtils.getAppVersionCodeStr(this));
        map.put("device", CommonUtils.getUserAgent());
        map.put("sysVersion", CommonUtils.getVersion());
        map.put("platform", "ANDROID");

        map.put("appCode", "peisong");
        map.put("apiVersion", "2.0.7");

        return map;
    }

    @Nullable
    public LoginInfo getUserInfo() {
        if (userInfo == null) {
            // Only a non-null result is kept, so while no record is stored each call queries the
            // box again; with several records, findFirst returns the first match of the query.
            userInfo = BoxStoreProvider.get().boxFor(LoginInfo.class).query().build().findFirst();
        }
        return userInfo;
    }

    public boolean isLogin() {
        LoginInfo info = getUserInfo();
        // All three must hold: a stored user with userId 0, or one still cached after
        // clearUserInfo, counts as not logged in.
        if ((info != null) && (info.getUserId() > 0) && loggedIn.get()) {
            return true;
        }
        return false;
    }

    public boolean isUnLogin() {
        return !isLogin();
    }

    public void saveUserInfo(LoginInfo userInfo) {
        this.userInfo = userInfo;
        // put returns the record's id, a newly assigned one when the id was 0, and writing it back
        // makes a later save of the same object update that record instead of adding another.
        this.userInfo.id = BoxStoreProvider.get().boxFor(LoginInfo.class).put(userInfo);

        // Changes the shared header map so requests made after login carry the new token.
        HttpManager.addHeader("token", userInfo.getToken());
        loggedIn.set(userInfo != null);
    }

    public String getEnvironment() {
        return environment;
    }

    public void setPartnerConfigs(PartnerConfigsDTO partnerConfigs) {
        this.partnerConfigs = partnerConfigs;
    }

    public PartnerConfigsDTO getPartnerConfigs() {
        return partnerConfigs;
    }


    /**
     * 清除用户信息数据
     */
    public void clearUserInfo() {
        // Rows are removed only when a user is cached; the field itself is kept, so getUserInfo
        // still returns it and isLogin turns false only through loggedIn.
        if (null != userInfo) {
            BoxStoreProvider.get().boxFor(LoginInfo.class).removeAll();
        }
        loggedIn.set(false);
    }

    /**
     * 退出所有容器Activity
     */
    public void exitAllActivity() {
        // Finishes activities from the top down and leaves the stack empty.
        while (!activityStack.empty()) {
            activityStack.pop().finish();
        }
    }

    /**
     * 退出应用程序
     */
    public void quitApp() {
        try {
            // Ends the process at once; code after a call to quitApp does not run.
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Activity getTopActivity() {
        if (!activityStack.isEmpty()) {
            // The last pushed activity is the top; null when the stack is empty.
            return activityStack.get(activityStack.size() - 1);
        }
        return null;
    }

    /**
     * Null until onCreate has run in this process; getContext returns the same object.
     */
    public static DMSApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
