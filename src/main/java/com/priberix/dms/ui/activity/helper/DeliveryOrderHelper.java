/*
 * Static helpers for delivery-order screens: a package-count label that depends on the app locale
 * flag, three remote calls authenticated by the user's token, and two countdowns shown in
 * TextViews. Each remote call turns a params object into JSON and sends it with a service-method
 * name string. It then switches schedulers and passes the unwrapped data, or the error code and
 * message, to an optional listener once the ApiSubscriber base method has run. The leave-store
 * call also saves the status, shows or hides the floating leave-store view, and registers its
 * subscriber with the activity. The countdown methods cancel the timer passed in and return the
 * one now driving the view, so callers should keep the returned timer and pass it back on the next
 * call.
 */
package com.priberix.dms.ui.activity.helper;

import android.os.CountDownTimer;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.net.DisposableHolder;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.net.log.ApiListener;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.net.log.NoOpListener;
import com.priberix.dms.d.api.DeliverymanApi;
import com.priberix.dms.d.api.DeliveryApi;
import com.priberix.dms.d.api.UserApi;
import com.priberix.dms.util.CountTimeUtils;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.BaseTokenParams;
import com.priberix.dms.model.dto.LoginInfo;
import com.priberix.dms.model.order.DeliveryPersonalInfo;
import com.priberix.dms.model.param.HangOverParamWrapper;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class DeliveryOrderHelper {

    /**
     * When DMSApp.localeEnabled is true, the view shows the quantity label string with the count
     * appended, so packageNum 3 gives the label followed by "3". Otherwise the view is set to
     * GONE, so it takes up no layout space.
     */
    public static void ifSetupPkgNum(TextView pkgNumView, int packageNum) {
        if (DMSApp.localeEnabled) {
            pkgNumView.setVisibility(View.VISIBLE);
            pkgNumView.setText(DMSApp.getContext().getString(R.string.quantity_sum) + packageNum);
        } else {
            pkgNumView.setVisibility(View.GONE);
        }
    }

    /**
     * 挂单接口
     */
    public static void hangupOrder(String deliveryOrderNo, int hangUpMode, final NoOpListener<Integer> listener) {
        String token = DMSApp.getInstance().getUserInfo().getToken();
        // deliveryOrderNo must be numeric text, because Long.parseLong throws
        // NumberFormatException on anything else before any request is built.
        String infoParamStr = SchedulerUtils.toJson(new HangOverParamWrapper(new HangOverParamWrapper.HangOverParam(token, Long
                .parseLong(deliveryOrderNo), hangUpMode)));
        // The anonymous TypeToken subclass keeps the full generic type BaseData<Integer>, which
        // erasure would lose, so ApiSubscriber can deserialize the payload with its Integer data.
        Type type = new TypeToken<BaseData<Integer>>() {}.getType();
        HttpManager.createService(UserApi.class)
                   .hangupOrder("priberix-fulfillment-osa-api-DeliveryAllotOrderService-hangupOrder", infoParamStr).compose(SchedulerUtils.switchSchedulers())
                   .subscribe(new ApiSubscriber<BaseData<Integer>>(type) {
                       @Override
                       public void onANext(BaseData<Integer> deliveryManStatus) {
                           super.onANext(deliveryManStatus);
                           // The listener is optional and receives only the unwrapped data field,
                           // not the BaseData wrapper.
                           if (listener != null) listener.onANext(deliveryManStatus.data);
                       }

                       @Override
                       public void onAError(@NotNull String errorCode, @NotNull String msg) {
                           super.onAError(errorCode, msg);
                           if (listener != null) {
                               listener.onAError(errorCode, msg);
                           }
                       }
                   });
    }

    /**
     * 请求离店的状态
     */
    public static void getLeaveStoreStatus(final BaseActivity activity, final ApiListener<Integer> listener) {
        final LoginInfo loginInfo = DMSApp.getInstance().getUserInfo();
        // With no logged-in user the method returns without sending a request, and the listener is
        // never called.
        if (loginInfo == null) {
            return;
        }
        Type type = new TypeToken<BaseData<Integer>>() {}.getType();
        String reqParams = SchedulerUtils.toJson(new BaseTokenParams(loginInfo.getToken()));
        // The holder links the activity and the subscriber so that onAComplete can remove this
        // subscriber from the activity's disposables.
        final DisposableHolder holder = new DisposableHolder();
        holder.activity = activity;
        // subscribeWith returns the same ApiSubscriber instance it subscribes, so
        // holder.subscriber and the activity's registered disposable are that one object.
        activity.addDisposable(holder.subscriber =
                (ApiSubscriber) HttpManager.createService(DeliverymanApi.class).
                        getDeliverymanState("priberix-fulfillment-osa-api-DeliveryAllotQueryService-checkDeliveryManStatus", reqParams)

                                                    .compose(SchedulerUtils.switchSchedulers())
                                                    .subscribeWith(new ApiSubscriber<BaseData<Integer>>(type) {
                                                        @Override
                                                        public void onANext(
                                                                BaseData<Integer> deliveryManStatus) {
                                                            super.onANext(deliveryManStatus);
                                                            Integer data =
                                                                    deliveryManStatus.data;

                                                            // A null status stops here: nothing is saved, the
                                                            // float view is left as it was, and the listener is
                                                            // not told.
                                                            if (data == null) return;
                                                            // The status is saved first, and the floating
                                                            // leave-store view is then shown only when
                                                            // DeliveryStatusHelper.isAtStore reports the rider
                                                            // as at the store.
                                                            DeliveryStatusHelper.saveStatus(data);

                                                            LeaveStoreFloatHelper.getInstance()
                                                                                 .setUpShow(DeliveryStatusHelper.isAtStore(data));

                                                            if (listener != null) {
                                                                listener.onANext(data);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAError(
                                                                @NotNull String errorCode,
                                                                @NotNull String msg) {
                                                            super.onAError(errorCode, msg);
                                                            if (listener != null) {
                                                                listener.onAError(errorCode,
                                                                        msg);
                                                            }
                                                        }

                                                        @Override
                                                        public void onAComplete() {
                                                            super.onAComplete();
                                                            // Removal happens only on completion; the error path
                                                            // does not call removeDisposableSubscriber.
                                                            holder.removeDisposableSubscriber();
                                                        }
                                                    }));
    }

    /**
     * 获取骑手状态
     */
    public static Disposable getDeliveryerStatusInfo(final ApiListener<DeliveryPersonalInfo> listener) {
        Type type = new TypeToken<BaseData<DeliveryPersonalInfo>>() {}.getType();
        // With no logged-in user this returns null and never calls the listener, so callers must
        // null-check the returned Disposable.
        if (DMSApp.getInstance().getUserInfo() == null) return null;
        String reqParams = SchedulerUtils.toJson(new BaseTokenParams(DMSApp.getInstance().getUserInfo().getToken()));
        // The subscriber is returned so the caller can dispose of it; nothing here registers it
        // with an activity.
        return HttpManager
            .createService(DeliveryApi.class)
            .DeliveryAllotQueryService(
                "priberix-fulfillment-osa-api-DeliveryAllotQueryService-queryDeliverInfo",
                reqParams)
            .compose(SchedulerUtils.switchSchedulers())
            .subscribeWith(
            new ApiSubscriber<BaseData<DeliveryPersonalInfo>>(type) {
                @Override
                public void onANext(
                    BaseData<DeliveryPersonalInfo> deliveryManStatus) {
                    super.onANext(deliveryManStatus);
                    if (listener != null) {
                        listener.onANext(deliveryManStatus.data);
                    }
                }

                @Override
                public void onAError(
                    @NotNull String errorCode, @NotNull String msg) {
                    super.onAError(errorCode, msg);
                    if (listener != null) {
                        listener.onAError(errorCode, msg);
                    }
                }

                @Override
                public void onAComplete() {
                    super.onAComplete();
                    // Unlike the other two calls, this one also forwards completion to the
                    // listener.
                    if (listener != null) {
                        listener.onAComplete();
                    }
                }
            });
    }

    /**
     * 倒计时信息
     * @return CountDownTimer
     */
    public static CountDownTimer setupCountDownView(final String prefix, final SparseArray<CountDownTimer> allTimers, long countTime, final TextView timerView, CountDownTimer timer) {
        // The previous timer is cancelled first so that two timers never write to the same view;
        // countTime is in seconds.
        if (timer != null) timer.cancel();
        final long l = countTime * 1000;

        // -1 means "no countdown": the view is hidden and the cancelled timer that was passed in
        // is returned, not null.
        if (countTime == -1) {
            timerView.setVisibility(View.GONE);
            return timer;
        } else timerView.setVisibility(View.VISIBLE);

        // For example, countTime 90 gives 90000 ms with a tick every second, each showing the
        // prefix plus the formatted remaining time. Zero, or any negative value other than -1,
        // shows the prefix plus the default string at once and returns the cancelled timer that
        // was passed in.
        if (l > 0) {
            timer = new CountDownTimer(l, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerView.setText(prefix + CountTimeUtils.getCountTimeByLong(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    timerView.setText(prefix + CountTimeUtils.getDefaultTimeStr());
                }
            }.start();

            if (allTimers != null) {
                // Timers are keyed by the view's hashCode, so starting a new timer for the same
                // view replaces its entry and a container can cancel all of them later.
                allTimers.put(timerView.hashCode(), timer);
            }
        } else {
            timerView.setText(prefix + CountTimeUtils.getDefaultTimeStr());
        }
        return timer;
    }

    /**
     * 离店倒计时，结束时执行 onFinishRun
     */
    public static CountDownTimer setupCountDownViewByLeaveStore(long countTime, final TextView timerView, CountDownTimer timer, final Runnable onFinishRun) {
        // This has the same shape as setupCountDownView, but with no prefix, no timer registry,
        // and different time formatting.
        if (timer != null) timer.cancel();

        // Only -1 hides the view, and the cancelled timer that was passed in is returned.
        if (countTime == -1) {
            timerView.setVisibility(View.GONE);
            return timer;
        } else timerView.setVisibility(View.VISIBLE);

        final long l = countTime * 1000;
        if (l > 0) {
            timer = new CountDownTimer(l, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerView.setText(CountTimeUtils.getCountTimeStrByLong(millisUntilFinished));
                }

                @Override
                public void onFinish() {
                    // onFinishRun runs before the default text is written, both when the countdown
                    // ends and, below, when countTime is zero or negative other than -1. In that
                    // second case it runs at once, on the calling thread.
                    if (onFinishRun != null) onFinishRun.run();
                    timerView.setText(CountTimeUtils.getDefaultTime());
                }
            }.start();
        } else {
            if (onFinishRun != null) onFinishRun.run();
            timerView.setText(CountTimeUtils.getDefaultTime());
        }
        return timer;
    }
}
