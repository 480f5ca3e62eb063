/*
 * Collects stateless static helpers that the app's screens and services call directly: version and
 * device identification strings, keyboard and dialer shortcuts, MD5 hashing of strings and files,
 * photo crop and multipart upload requests, phone-number masking, session teardown, and the
 * distance between map points. Most methods stand alone. Two groups chain together. In the logout
 * chain, the public entry points post to the app's main handler and then run one shared teardown.
 * In the distance chain, coordinates are normalised and converted to radians before the spherical
 * formula runs. Both upload methods hand their subscriptions to the calling activity through
 * addDisposable.
 */
package com.priberix.dms.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.amap.api.location.AMapLocation;
import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.biz.getui.GetuiUtils;
import com.priberix.dms.callback.StringListCallback;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.Point2D;
import com.priberix.dms.model.dto.LoginInfo;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.d.api.CommonApi;
import com.priberix.dms.d.api.UserApi;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.service.DMSService;
import com.priberix.dms.ui.activity.helper.LeaveStoreFloatHelper;
import com.priberix.dms.ui.activity.individual.MyPortraitActivity;
import com.priberix.dms.ui.activity.login.LoginActivity;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import io.reactivex.disposables.Disposable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

/**
 * Common Utils
 */
public class CommonUtils {
    /**
     * Log tag used by the navigation, photo crop and logout paths.
     */
    private static final String TAG = "ComUtils";

    /**
     * Compares only the first three dot-separated numeric parts, major first, and returns true
     * only when the new version is strictly higher. For example, old "3.3.9" and new "3.4.0" tie
     * on 3, then 4 > 3 gives true, while equal versions give false. Either string with fewer than
     * three parts throws ArrayIndexOutOfBoundsException, a non-numeric part throws
     * NumberFormatException, and parts beyond the third are ignored.
     */
    public static boolean checkNewVersion(String oldVersion, String newVersion) {
        String[] olderVersion = oldVersion.split("\\.");
        String[] newerVersion = newVersion.split("\\.");
        // 三级版本号，只写了三级的比较，根据实际情况，也可以扩充。
        if (Integer.parseInt(newerVersion[0]) > Integer.parseInt(olderVersion[0])) {
            return true;
        }
        else if (Integer.parseInt(newerVersion[0]) == Integer.parseInt(olderVersion[0])) {
            if (Integer.parseInt(newerVersion[1]) > Integer.parseInt(olderVersion[1])) {
                return true;
            }
            else if (Integer.parseInt(newerVersion[1]) == Integer.parseInt(olderVersion[1])) {
                if (Integer.parseInt(newerVersion[2]) > Integer.parseInt(olderVersion[2])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Treats null, whitespace-only text and the literal "null" in any letter case (after trimming)
     * as empty, so " NULL " counts as empty while "0" does not.
     */
    public static boolean isEmpty(String content) {
        if (content == null || "".equalsIgnoreCase(content.trim()) || "null".equalsIgnoreCase(content.trim())) {
            return true;
        }

        return false;
    }

    /**
     * 打开或关闭软键盘
     *
     * @param flag 是否打开
     */
    public static void isShowKeyboard(final Context context, final EditText editText, final boolean flag) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            imm.showSoftInput(editText, 0); // 強制顯示虚拟键盘

        } else {
            imm.hideSoftInputFromWindow((editText).getWindowToken(), 0);
        }

    }


    /**
     * Behaves like isShowKeyboard but runs the show or hide 500 ms later, which lets it be called
     * while the screen is still being set up. The no-argument Handler binds to the calling
     * thread's Looper, so the caller must be on a thread that has one, normally the main thread.
     */
    public static void isShowKeyboardDelayed(final Context context, final EditText editText, final boolean flag) {

        new Handler().postDelayed(new Runnable() {
            public void run() {

                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);

                if (flag) {
                    imm.showSoftInput(editText, 0); // 強制顯示虚拟键盘

                } else {
                    imm.hideSoftInputFromWindow((editText)
                            .getWindowToken(), 0);
                }
            }

        }, 500);

    }

    /**
     * 根据进程id获取进程名称
     *
     * @param context
     * @param pid
     * @return
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        // A null process list and an unmatched pid both yield null, so callers must handle a null
        // name.
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }

    /**
     * 得到状态栏高度
     *
     * @param activity
     * @return 返回结果
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        // The top edge of the window's visible display frame is taken as the status bar height.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // statusBarHeight是上面所求的状态栏的高度
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    /**
     * <p>
     * 启动高德地图导航
     * <p>
     * startNavigationHere
     *
     * @param baseActivity
     * @param lat          目的纬度
     * @param lon          目的经度
     * @param sname        目的地址名
     */
    public static void startNavigationHere(final BaseActivity baseActivity, final double lat,
                                           final double lon, final String sname) {
        // The loading dialog is shown before the asynchronous location request and is dismissed in
        // both onError and onResult, so each outcome closes it.
        baseActivity.showScreenDialog();

        LocationHelper.getInstance().getCurrentLocation(new LocationHelper.LocationCallback() {

            @Override
            public void onError(int locationCode, String msg) {
                if (baseActivity != null) {
                    baseActivity.dismissLoadingDialog();
                }
                ToastUtils.showShortToast(R.string.common_address_null_location);
            }

            @Override
            public void onResult(double avgLat, double avgLon, String sen_name, AMapLocation aMapLocation) {

                if (baseActivity != null) {
                    baseActivity.dismissLoadingDialog();
                }

                // A successful callback can still carry a null location, which is reported the
                // same way as a location failure.
                if (aMapLocation == null) {
                    Logger.i(TAG, "Location null even LocUtil started in service");
                    ToastUtils.showShortToast(R.string.common_address_null_location);
                    return;
                }

                double slat = aMapLocation.getLatitude();
                double slon = aMapLocation.getLongitude();
                String saddress = aMapLocation.getAddress();
                Logger.i(TAG, "slat" + slat + ",slon:" + slon + ",sname:" + saddress);

                // A coordinate of exactly 0 is treated as missing, so navigation starts only when
                // both the current and destination positions are non-zero. If the current fix is
                // valid, the destination must be the missing one and the address error is shown;
                // otherwise the location error is shown. For example, destination (0, 0) with a
                // valid fix shows common_address_null_error.
                if ((slat != 0 && slon != 0) && (lat != 0 && lon != 0)) {
                    NavigationHelper.openAmapNavigation(baseActivity, slat, slon, saddress, lat, lon, sname);
                } else {
                    if (slat != 0 && slon != 0) {
                        ToastUtils.showErrorShortToast(R.string.common_address_null_error);
                    } else {
                        ToastUtils.showErrorShortToast(R.string.common_address_null_location);

                    }
                }


            }
        });

    }

    /**
     * 检查网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // Returns true as soon as any network reported by the system is connected, whatever
            // its type; a null manager or a null list means offline.
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info == null) {
                return false;
            } else {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].isConnected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 调用手机拨号
     *
     * @param context
     * @param phoneNumber
     */
    public static void openDialer(Activity context, String phoneNumber) {
        // Does nothing for a null or finishing activity or an empty number. ACTION_DIAL only opens
        // the dialer with the number filled in and does not place the call.
        if (context != null && !context.isFinishing() && !TextUtils.isEmpty(phoneNumber)) {
            // 启动系统拨号等界面。
            // Uri.parse：通过创建一个URI，它允许您构造一个Uri对象从一个字符串：
            Uri uri = Uri.parse("tel:" + phoneNumber.trim());
            context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
        }
    }

    /**
     * 客户端版本号
     */
    public static String getAppVersion() {
        // Returned as a fixed literal rather than read from the installed package, unlike
        // getAppVersionCode; getWrapperAppVersion builds its label from it.
        return "3.3.9";
    }

    public static String getWrapperAppVersion() {
        // Produces "v3.3.9(PRD-release)"; the environment and build-type parts are literals as
        // well.
        StringBuffer buf = new StringBuffer()
                .append("v").append(CommonUtils.getAppVersion()).append("(")
                .append("PRD").append("-")
                .append("release").append(")");
        return buf.toString();
    }

    /**
     * 获取当前客户端版本描述
     *
     * @return String 字符串
     */
    public static String getAppVersionCodeStr(Context context) {
        return getAppVersionCode(context) + "";
    }

    /**
     * 获取当前客户端内部版本号
     *
     * @return int 权重数字
     */
    public static int getAppVersionCode(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        // Starts at 0, so a failed lookup of the app's own package returns 0 instead of throwing.
        int versioncode = 0;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);

            versioncode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versioncode;
    }

    /**
     * 获取手机操作系统版本描述
     *
     * @return String 字符串
     */
    public static String getVersion() {
        // For example, gives "Android-10" on a device reporting release 10.
        String mapiVersion = "Android-" + Build.VERSION.RELEASE;
        return mapiVersion;
    }

    /**
     * 获取唯一的deviceid
     *
     * @return String 字符串
     */
    public static String getDeviceId(Context mContext) {
        // Builds "android-<ANDROID_ID>-<device id>-<subscriber id>". The telephony ids are read
        // only below Android M, so on M and later both stay null and fall back to ANDROID_ID,
        // giving the same value three times. On older versions, a missing device id falls back to
        // ANDROID_ID and a missing subscriber id falls back to the device id.
        String DevID = null;
        String SubID = null;
        String AndroidID;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mContext.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
        } else {
            DevID = tm.getDeviceId();
            SubID = tm.getSubscriberId();
        }
        AndroidID = Settings.System.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (DevID == null) {
            DevID = AndroidID;
        }
        if (SubID == null) {
            SubID = DevID;
        }
        StringBuffer sbDeviceID = new StringBuffer(128);
        sbDeviceID.append("android-")
                .append(AndroidID).append("-")
                .append(DevID).append("-")
                .append(SubID);
        return sbDeviceID.toString();
    }

    /**
     * 获取User Agent头部Cookie
     *
     * @return String 字符串
     */
    public static String getUserAgent() {
        // Joins brand, model, display id and serial with single spaces; a null part appears as the
        // text "null".
        StringBuffer sb = new StringBuffer(128);
        sb.append(CommonUtils.getDeviceBrand())
                .append(" ")
                .append(CommonUtils.getDeviceModel())
                .append(" ")
                .append(CommonUtils.getDeviceDisplay())
                .append(" ")
                .append(CommonUtils.getDeviceSerial());
        return sb.toString();
    }

    private static String getDeviceSerial() {
        String serial = null;
        try {
            // getSerial is attempted only on Android O and later with READ_PHONE_STATE granted.
            // Any exception from it is ignored, and a serial that is still null falls back to
            // Build.SERIAL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int mPermission = DMSApp.getContext().checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                // 已授予此权限时才能读取序列号
                if (mPermission == PackageManager.PERMISSION_GRANTED) {
                    // noinspection MissingPermission
                    serial = Build.getSerial();
                }
            }

        } catch (Exception e) {
        }
        if (serial == null) {
            serial = Build.SERIAL;
        }

        return serial;
    }

    /**
     * 获取厂商描述
     *
     * @return String 字符串
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机型号描述
     *
     * @return String 字符串
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取版本描述
     *
     * @return String 字符串
     */
    public static String getDeviceDisplay() {
        return Build.DISPLAY;
    }


    /**
     * 对输入字符串进行MD5加密
     *
     * @param content
     * @return
     */
    public static String MD5(String content) {
        // Lookup table from a 4-bit value to its lowercase hex digit.
        char digit[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            // Hashes the UTF-8 bytes, so the digest of non-ASCII text does not depend on the
            // platform default charset. Null content or any exception yields null rather than
            // throwing.
            byte[] btInput = content.getBytes("UTF-8");
            // 获得MD5摘要算法的MessageDigest对象
            MessageDigest mdInstance = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInstance.update(btInput);
            // 获得密文
            byte[] md = mdInstance.digest();
            // 把密文转换成十六进制的字符串形式
            int j = md.length;
            // Each of the 16 digest bytes becomes two hex characters, so a successful result is 32
            // lowercase characters.
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byteInfo = md[i];
                // The byte is sign-extended to int before shifting, but masking with 0xf keeps
                // only the high nibble. For example, byte 0xAB (-85) becomes 0xFFFFFFAB, >>> 4
                // gives 0x0FFFFFFA, and & 0xf gives 10, i.e. 'a'; the next line takes 0xB, so the
                // pair is "ab".
                str[k++] = digit[byteInfo >>> 4 & 0xf];
                str[k++] = digit[byteInfo & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断手机版本是否大于 5.0
     *
     * @return
     */
    public static boolean isLollipop() {
        // True from API level 21 upward.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 判断是否登录
     *
     * @return
     */
    public static boolean isLogin() {
        // Logged in means a stored LoginInfo with a non-empty token; the cast requires the
        // application context to be a DMSApp.
        LoginInfo loginUser = ((DMSApp) DMSApp.getContext()).getUserInfo();
        if (loginUser != null && !TextUtils.isEmpty(loginUser.getToken())) {
            // 登录过
            return true;
        }
        return false;
    }

    /**
     * 给文字加下划线并设为绿色
     */
    public static void addUnderline(TextView textView) {
        if (textView != null) {
            // setFlags replaces all existing paint flags with the underline flag alone, which is
            // why anti-aliasing is switched back on afterwards.
            textView.setTextColor(textView.getContext().getResources().getColor(R.color.font_green));
            textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            textView.getPaint().setAntiAlias(true);
        }
    }

    /**
     * The parameter order is x, x2, y, y2. (0,3) to (4,0) passed as (0,4,3,0) gives 5. The squares
     * are computed in int, so coordinate differences above 46340 overflow before widening.
     */
    public static double getDistance(int x, int x2, int y, int y2) {
        return Math.sqrt((x - x2) * (x - x2) + (y - y2)
                * (y - y2));
    }

    /**
     * 获取一个文件的md5值(可处理大文件)
     *
     * @return md5 value
     */
    public static String getFileMD5(File file) {
        // Returns null for a missing path or a directory, and also for any read or algorithm
        // failure.
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 1 KB chunks, so memory use does not grow with file size.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(16);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public static void startPhotoZoom(Uri uri, int requestCode, AppCompatActivity appCompatActivity) {
        // The crop result arrives in the caller's onActivityResult under requestCode. Because
        // return-data is false, the cropped image is read from portrait.png in PhotoUtils' cache
        // path, not from the result intent.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX,aspectY是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX,outputY是剪裁图片的宽高
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        // return-data为true时，会直接返回bitmap数据，但是大图裁剪时会出现问题。
        // 所以适用于返回小图，
        // return-data为false,裁剪大图，耗内存，但能通过Uri去加载图片；
        intent.putExtra("return-data", false);
        // 所以在Intent中传入MediaStore.EXTRA_OUTPUT参数，指定一个路径去存储截取的图片。
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtils.getMyUri(new File(PhotoUtils.getCachePath() + File.separator + "portrait.png")));
        intent.putExtra("noFaceDetection", true); // no face detection
        // Grants read access so the crop activity, which may belong to another app, can open the
        // source URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Logger.e(TAG, "startPhotoZoom");
        appCompatActivity.startActivityForResult(intent, requestCode);
    }

    public static void uploadPhoto(final BaseActivity baseActivity, File file, final MyPortraitActivity.PortraitUploadListener listener) {
        // TypeToken keeps the generic BaseData<Object> type that ApiSubscriber receives for
        // parsing, which a plain class literal would lose.
        Type type = new TypeToken<BaseData<Object>>() {
        }.getType();
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("name", file.getName(), requestFile);
        Disposable disposable = HttpManager.createService(CommonApi.class)
                .uploadPortrait(RequestFactory.uploadPortraitUrl, body)
                .compose(SchedulerUtils.switchSchedulers())
                .subscribeWith(new ApiSubscriber<BaseData<Object>>(type) {
                    @Override
                    public void onANext(BaseData<Object> resultBean) {
                        super.onANext(resultBean);
                        // The listener is optional; with null, the upload still runs and only the
                        // superclass handling applies.
                        if (listener != null) {
                            listener.onFinishUpload();
                        }
                    }

                    @Override
                    public void onAError(@NotNull String errorCode, @NotNull String errorMsg) {
                        super.onAError(errorCode, errorMsg);
                        if (listener != null) {
                            listener.onErrorUpload(errorMsg, errorCode);
                        }
                    }
                });

        // The subscription is handed to the activity through addDisposable, so the activity holds
        // the reference used to dispose it.
        baseActivity.addDisposable(disposable);
    }

    // 上传图片
    public static void uploadCommonPhoto(final BaseActivity baseActivity, File imgFile, final StringListCallback callback) {
        // Wraps one file in a single-element list so both overloads share one request path.
        uploadCommonPhoto(baseActivity, Arrays.asList(imgFile), callback);
    }

    public static void uploadCommonPhoto(final BaseActivity baseActivity, List<File> imgFiles, final StringListCallback callback) {
        Type type = new TypeToken<BaseData<HashMap>>() {
        }.getType();
        HashMap<String, RequestBody> files = new HashMap<>();
        for (File file : imgFiles) {
            files.put("files\";filename=\"" + file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        }
        Disposable disposable = HttpManager.createService(UserApi.class)
                .uploadAfterSalePicture(RequestFactory.waybillUploadUrl, files)
                .compose(SchedulerUtils.switchSchedulers(baseActivity.getLoadingDialog(baseActivity.getString(R.string.hint_upload_imgs))))
                .subscribeWith(new ApiSubscriber<BaseData<HashMap>>(type) {
                    @Override
                    public void onANext(BaseData<HashMap> resultBean) {
                        super.onANext(resultBean);
                        if (callback != null) {
                            // The values of the server's data map are taken as the uploaded image
                            // keys; their order follows HashMap iteration, not necessarily the
                            // order of imgFiles.
                            ArrayList<String> imgKeyList = new ArrayList<>(resultBean.data.values());
                            callback.onSuccess(imgKeyList);
                        }
                    }

                    @Override
                    public void onAError(@NotNull String errorCode, @NotNull String errorMsg) {
                        super.onAError(errorCode, errorMsg);
                        if (callback != null) {
                            callback.onFail(errorCode, errorMsg);
                        }
                    }

                });

        baseActivity.addDisposable(disposable);
    }


    /**
     * 跳转至系统设置页面开启定位，此处有强迫症的可以定义成接口回调统一处理，这样可以实现自定义的提示dialog，然后跳转。
     */
    public static final void gotoSettingLocation(Context context) {
        // Starting this from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, which is not
        // added here.
        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(gpsIntent);
    }

    public static boolean hasPermission(BaseActivity baseActivity, String permission) {
        boolean result = false;
        int result1 = ActivityCompat.checkSelfPermission(baseActivity, permission);
        // Only PERMISSION_GRANTED counts; a denied permission returns false.
        if (result1 == PackageManager.PERMISSION_GRANTED) {
            result = true;
        }
        return result;
    }

    public static String getHidingTel(String tel) {
        // When the locale flag is set, the number is returned unmasked.
        if (DMSApp.localeEnabled) {
           return tel;
        }
        if (isEmpty(tel)) {
            return tel;
        }
        // An 11-character number hides characters 3 to 6, so "13812345678" becomes "138****5678".
        // An 8-character number hides characters 2 to 4, so "12345678" becomes "12***678". Any
        // other length, and null or empty input, is returned unchanged.
        if (tel.length() == 11) {
            StringBuilder start = new StringBuilder(tel);
            start.replace(3, 7, "****");
            return start.toString();
        } else if (tel.length() == 8) {
            StringBuilder start = new StringBuilder(tel);
            start.replace(2, 5, "***");
            return start.toString();
        } else {
            return tel;
        }
    }

    /**
     * 全app执行的退出动作
     */
    public static void appLogout() {
        DMSApp dmsApp = DMSApp.getInstance();
        // Skipped unless the app's loggedIn flag is set; appLogoutForce runs the same teardown
        // without this check.
        if (!dmsApp.loggedIn.get()) {
            return;
        }
        // Posting to the main handler lets background threads trigger logout, since the teardown
        // finishes activities and starts a new one.
        dmsApp.mainHandler.post(() -> logout(dmsApp));
    }

    private static void logout(DMSApp dmsApp) {
        Logger.i(TAG, "[appLogout] ");
        clearAndLogout(dmsApp, dmsApp);
    }

    public static void appLogoutForce() {
        DMSApp dmsApp = DMSApp.getInstance();
        dmsApp.mainHandler.post(() -> logoutForce(dmsApp));

    }

    private static void logoutForce(DMSApp dmsApp) {
        Logger.i(TAG, "[appLogoutForce] ");
        clearAndLogout(dmsApp, dmsApp);
    }

    private static void clearAndLogout(Context context, DMSApp dmsApp) {
        // Background work stops first: the delivery status timer, the GPS and push service
        // actions, and the push registration. After that, all activities are finished and user
        // info is cleared, and only then is the login screen started. Both callers pass the DMSApp
        // itself as context, which is not an Activity, so FLAG_ACTIVITY_NEW_TASK is required to
        // start LoginActivity.
        LeaveStoreFloatHelper.getInstance().stopUpdateDeliveryStatusTime();
        DMSService.startService(context, "com.priberix.dms.action.stop.gps");
        DMSService.startService(context, "com.priberix.dms.action.stop.push.msg");
        GetuiUtils.unRegisterGetui(dmsApp);
        dmsApp.stopPushService();
        dmsApp.exitAllActivity();
        dmsApp.clearUserInfo();
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 返回两点之间的距离
     *
     * @param p1
     * @param p2
     * @return
     */
    public static double getDistance(Point2D.Double p1, Point2D.Double p2) {
        // Point x is read as longitude and y as latitude, in degrees.
        return distanceBetween(p1, p2);
    }

    /**
     * 返回两点之间的距离
     *
     * @param p1
     * @param p2
     * @return
     */
    private static double distanceBetween(Point2D.Double p1, Point2D.Double p2) {
        // A null point gives 0 rather than throwing, the same value as two identical points.
        if (p1 == null || p2 == null) {
            return 0;
        }

        // Longitude is shifted by at most one 360-degree period, so 190 becomes -170 and -200
        // becomes 160, but 600 only becomes 240. Latitude is clamped to [-74, 74], so points
        // nearer the poles are measured as if they were at 74 degrees.
        double lon1 = wrapLongitude(p1.x, -180.0, 180.0);
        double lat1 = clampLatitude(p1.y, -74.0, 74.0);
        double lon2 = wrapLongitude(p2.x, -180.0, 180.0);
        double lat2 = clampLatitude(p2.y, -74.0, 74.0);

        return sphericalDistance(toRadians(lon1), toRadians(lon2),
                toRadians(lat1), toRadians(lat2));
    }

    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180.0;
    }

    private static double sphericalDistance(double longi1, double longi2,
                                            double lati1, double lati2) {
        // Applies the spherical law of cosines: acos gives the central angle in radians, and
        // multiplying by the radius 6370996.81 gives arc length in metres. For example, two
        // equator points one degree apart come out at about 111,195 m.
        return 6370996.81 * Math.acos(Math.sin(lati1) * Math.sin(lati2)
                + Math.cos(lati1) * Math.cos(lati2)
                * Math.cos(longi2 - longi1));
    }

    private static double wrapLongitude(double longitude, double min,
                                        double max) {
        if (longitude > max) {
            longitude -= max - min;
        } else if (longitude < min) {
            longitude += max - min;
        }

        return longitude;
    }

    private static double clampLatitude(double latitude, double min, double max) {
        // Clamps latitude into [min, max]: 80 with bounds -74..74 gives min(max(80, -74), 74) =
        // 74.
        return min(max(latitude, min), max);
    }

    private static double max(double a, double b) {
        return a > b ? a : b;
    }

    private static double min(double a, double b) {
        return a > b ? b : a;
    }

    public static String getStackTrace(Throwable throwable) {
        // Renders the full trace, including any causes, into a string; the finally block closes
        // the PrintWriter even if printing throws.
        Writer stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        try {
            throwable.printStackTrace(printWriter);
            return stringWriter.toString();
        } finally {
            printWriter.close();
        }
    }

}
