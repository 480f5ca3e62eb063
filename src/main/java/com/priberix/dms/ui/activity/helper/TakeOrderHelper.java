/*
 * Wraps the server calls that switch a courier's take-order state on or off and read it back. The
 * last known state is cached in preferences under take.task.status. switchTaskStatus builds a
 * request from the device's IP, Wi-Fi signal and location when none is given, and submitTakeOrder
 * posts it; a refusal with code 1111 while switching on offers a support application through a
 * second request. closeTakeOrder sends an off request without an activity, and queryTakeOrderYn
 * fetches the current state. Subscriptions are registered with the activity's disposables whenever
 * an activity is supplied.
 */
package com.priberix.dms.ui.activity.helper;

import android.view.View;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.net.LoadingDialog;
import com.priberix.dms.d.api.UserApi;
import com.priberix.dms.d.network.request.BaseRequestData;
import com.priberix.dms.d.network.request.RequestWithData;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.net.log.ApiListener;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.SetDeliveryTakeOrder;
import com.priberix.dms.model.SupportTaskYnRequest;
import com.priberix.dms.model.param.GetTaskStatusParam;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.LocationHelper;
import com.priberix.dms.util.NetUtil;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.util.WifiUtils;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TakeOrderHelper {

    /**
     * Receives the result of queryTakeOrderYn: the server's take-order flag, or the error message
     * and code.
     */
    public interface TakeOrderCallback {
        void onANext(boolean take);

        void onAError(@NotNull String message, @NotNull String errorCode);
    }

    /**
     * 切换抢单状态
     */
    public static void switchTaskStatus(@NotNull final BaseActivity activity, SetDeliveryTakeOrder object, final boolean isTakeOrder, ApiListener<String> listener) {
        // Without a network connection, only a one-button dialog is shown and the listener is
        // never called.
        if (CommonUtils.isNetworkAvailable(activity)) {
            if (object == null) {
                String ipAddress = NetUtil.getIpAddressString();
                int wifiSpeed = WifiUtils.getWifiSignal(DMSApp.getInstance().getApplicationContext());

                LocationHelper service = LocationHelper.getInstance();
                String longitude = null;
                String latitude = null;
                if (service != null) {
                    // Location values become strings by concatenation; they stay null only when
                    // the location singleton itself is null.
                    longitude = service.getLongitude() + "";
                    latitude = service.getLatitude() + "";
                }

                object = new SetDeliveryTakeOrder(isTakeOrder, longitude, latitude, ipAddress, null, wifiSpeed);
            } else {
                // For a request passed in by the caller, mac is set to the IP address string only
                // on Wi-Fi; otherwise the request is sent unchanged.
                if (NetUtil.isWifi()) {
                    object.setMac(NetUtil.getIpAddressString());
                }
            }
            submitTakeOrder(activity, listener, object);
        } else {
            DialogUtils.showCommonSingleDialog(activity, activity.getString(R.string.common_tip),
                    activity.getResources().getString(R.string.net_sign_error),
                    activity.getResources().getString(R.string.common_sure), null);
        }
    }

    /**
     * activity may be null, as when called from closeTakeOrder. Then no loading dialog is used and
     * errors reach only the listener. The support path dereferences activity but needs takeOrder
     * true, which closeTakeOrder never sends.
     */
    private static void submitTakeOrder(@Nullable final BaseActivity activity, final ApiListener<String> listener, SetDeliveryTakeOrder object) {

        String param = SchedulerUtils.toJson(new RequestWithData<>(object));
        final Type type = new TypeToken<BaseData<String>>() {
        }.getType();
        LoadingDialog finalLoadingDialog = activity != null ? activity.getLoadingDialog() : null;
        ApiSubscriber<BaseData<String>> apiSubscriber = HttpManager.
                createService(UserApi.class).
                setDeliveryTakeOrder("fulfillment-waybill-ExtendService-updateTakeOrderYn", param)
                .compose(SchedulerUtils.switchSchedulers(finalLoadingDialog))
                .subscribeWith(new ApiSubscriber<BaseData<String>>(type) {
                    @Override
                    public void onANext(final BaseData<String> data) {
                        super.onANext(data);
                        // The cache is written only after the server accepts, using the request's
                        // own flag, so a failed switch keeps the old cached value.
                        PreferenceHelper.saveBoolean("take.task.status", object.getTakeOrder());

                        if (listener != null) {
                            // The listener receives the fixed string ok rather than the response
                            // body.
                            listener.onANext("ok");
                        }
                    }

                    @Override
                    public void onAError(@NotNull String message, @NotNull String errorCode) {
                        super.onAError(message, errorCode);

                        // Code 1111 while switching on skips both the generic dialog and the
                        // listener's onAError; a support application dialog is offered instead.
                        if (object.getTakeOrder() && "1111".equals(errorCode)) {
                            showRequestSupportDialog(message, activity);
                        } else {
                            if (activity != null) {
                                DialogUtils.showCommonSingleDialog(activity, activity.getString(R.string.common_tip),
                                            message, activity.getString(R.string.common_sure), null);
                            }
                            if (listener != null) {
                                listener.onAError(message, errorCode);
                            }
                        }
                    }

                    private void showRequestSupportDialog(String message, BaseActivity activity) {
                        DialogUtils.showNewCommonDialog(activity, activity.getString(R.string.hint_request_support), message,
                                activity.getString(R.string.common_cancel),
                                activity.getString(R.string.hint_commit_request), null, view -> requestSupport(activity, view));
                    }

                    // Posts a default SupportTaskYnRequest through the same setDeliveryTakeOrder
                    // call under another method name. Success shows the server's message; any
                    // error shows its message in the same dialog, whether or not the code is 1112.
                    private void requestSupport(BaseActivity activity, View view) {
                        String param = SchedulerUtils.toJson(new RequestWithData<>(new SupportTaskYnRequest()));
                        final Type type = new TypeToken<BaseData<String>>() {
                        }.getType();
                        LoadingDialog finalLoadingDialog = activity != null ? activity.getLoadingDialog() : null;
                        ApiSubscriber<BaseData<String>> apiSubscriber = HttpManager.
                                createService(UserApi.class).
                                setDeliveryTakeOrder("fulfillment-support-SupportUserService-acceptTaskApply", param)
                                .compose(SchedulerUtils.switchSchedulers(finalLoadingDialog))
                                .subscribeWith(new ApiSubscriber<BaseData<String>>(type) {
                                    @Override
                                    public void onANext(final BaseData<String> data) {
                                        super.onANext(data);
                                        DialogUtils.showCommonSingleDialog(activity, activity.getString(R.string.common_tip),
                                                data.message, activity.getString(R.string.common_sure), null);
                                    }

                                    @Override
                                    public void onAError(@NotNull String message, @NotNull String errorCode) {
                                        super.onAError(message, errorCode);
                                        if ("1112".equals(errorCode)) {
                                            DialogUtils.showCommonSingleDialog(activity, activity.getString(R.string.common_tip),
                                                    message, activity.getString(R.string.common_sure), null);
                                        } else {
                                            DialogUtils.showCommonSingleDialog(activity, activity.getString(R.string.common_tip),
                                                    message, activity.getString(R.string.common_sure), null);
                                        }
                                    }
                                });

                        if (activity != null) {
                            activity.addDisposable(apiSubscriber);
                        }
                    }

                    @Override
                    public void onAComplete() {
                        // Completion is forwarded so the caller learns the request finished.
                        super.onAComplete();
                        if (listener != null) {
                            listener.onAComplete();
                        }
                    }
                });

        // Registers the subscription with the activity; closeTakeOrder passes none, so nothing is
        // registered.
        if (activity != null)
            activity.addDisposable(apiSubscriber);
    }

    public static void showSwitchTips(boolean isTakeOrder) {
        // Only switching on shows a toast; switching off shows nothing.
        if (isTakeOrder) {
            ToastUtils.showShortToast(R.string.my_task_status_on_tips);
        }
    }

    /**
     * activity is used directly and must not be null. On success the callback runs before the
     * cache is written; on error a toast is shown and the callback gets the message and code.
     */
    public static void queryTakeOrderYn(BaseActivity activity, final TakeOrderCallback callback) {
        String param = SchedulerUtils.toJson(new RequestWithData<>(new BaseRequestData()));
        Type type = new TypeToken<BaseData<GetTaskStatusParam>>() {
        }.getType();
        activity.addDisposable(HttpManager.createService(UserApi.class).
                queryTakeOrderYn("fulfillment-waybill-ExtendService-queryTakeOrderYn", param).
                compose(SchedulerUtils.switchSchedulers()).
                subscribeWith(new ApiSubscriber<BaseData<GetTaskStatusParam>>(type) {
                    @Override
                    public void onANext(BaseData<GetTaskStatusParam> data) {
                        super.onANext(data);
                        // The flag is read from the response body's takeOrder field.
                        boolean isTakeOrder = data.data.takeOrder;
                        if (callback != null) {
                            callback.onANext(isTakeOrder);
                        }
                        PreferenceHelper.saveBoolean("take.task.status", isTakeOrder);
                    }

                    @Override
                    public void onAError(@NotNull String message, @NotNull String errorCode) {
                        super.onAError(message, errorCode);
                        activity.showErrorToastSafe(message);
                        if (callback != null) {
                            callback.onAError(message, errorCode);
                        }
                    }
                }));
    }
    /**
     * Sends a takeOrder false request with every other field null and no activity. As a result
     * there is no loading dialog, no error dialog and no disposable registration.
     */
    public static void closeTakeOrder(ApiListener<String> listener){
        submitTakeOrder(null,listener,new SetDeliveryTakeOrder(false,null,null,null,null,null));
    }
}
