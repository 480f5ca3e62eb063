/*
 * Drives a floating leave-store button over the app's activities through the FloatWindow library,
 * shared through the lazily created getInstance singleton. setUpShow(true) shows the button and
 * starts a main-thread loop that fetches the courier's status every 35 seconds. Each reply
 * refreshes a countdown and posts a PickupJsonBody event whenever the courier is not at the store.
 * setUpShow(false) or stopUpdateDeliveryStatusTime stops the loop and hides the button. A tap
 * hides the button, fetches task counts and asks for confirmation, then either calls leaveShop
 * when delivery tasks exist or turns take-order off; leaveStorePending makes setUpShow a no-op
 * while that flow is open.
 */
package com.priberix.dms.ui.activity.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.priberix.dms.DMSApp;
import com.priberix.dms.R;
import com.priberix.dms.net.LoadingDialog;
import com.priberix.dms.d.api.DeliverymanApi;
import com.priberix.dms.model.BaseData;
import com.priberix.dms.model.BaseTokenParams;
import com.priberix.dms.model.home.DeliveryTaskNum;
import com.priberix.dms.model.order.DeliveryPersonalInfo;
import com.priberix.dms.net.SchedulerUtils;
import com.priberix.dms.net.log.ApiListener;
import com.priberix.dms.net.log.ApiSubscriber;
import com.priberix.dms.net.log.NoOpListener;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.prefs.PreferenceHelper;
import com.priberix.dms.wrapper.PickupJsonBody;
import com.priberix.http.HttpManager;
import com.google.gson.reflect.TypeToken;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.ForegroundStatusListener;
import com.yhao.floatwindow.IFloatWindow;

import io.reactivex.disposables.Disposable;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LeaveStoreFloatHelper {

    /**
     * Tag under which the window is registered with FloatWindow and then looked up again to get
     * its controller.
     */
    private static String floatWindowTag = "FloatWindowUtil";
    private static LeaveStoreFloatHelper instance;

    FloatWindow.B floatWindowBuilder;
    /**
     * Fetched by tag right after build(); it stays null below KitKat because initFloatWindow
     * returns before building.
     */
    IFloatWindow floatWindowController;
    View floatView;
    /**
     * 点击状态为弹窗显示时,不再继续更新 离开门店时间
     */
    boolean leaveStorePending = false;
    /**
     * 离开门店文本
     */
    TextView leaveStoreText;
    /**
     * 倒计时
     */
    TextView countDownText;

    /**
     * 定时刷新
     */
    Disposable statusDisposable;
    /**
     * 倒计时开始前，先刷新接口，再开始倒计时
     */
    CountDownTimer countDownTimer;

    /**
     * Set by startCountDown and cleared by cancelStatusPolling. Status replies only touch the
     * countdown while it is true, so a reply arriving after a stop leaves the text alone.
     */
    private boolean countDownEnabled = false;
    /**
     * Delay between polls: 35 * 1000 = 35000 ms.
     */
    private long refreshIntervalMs = 35 * 1000L;
    /**
     * Bound to the main looper, so each poll and its rescheduling run on the UI thread. Message
     * code 2 is the only one handled and acts as the poll tick.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2) {
                // 轮询最新的配送状态
                refreshStatusLoop();
            }
        }
    };

    /**
     * Builds the window at once; below KitKat every view and window field stays null and only the
     * handler exists.
     */
    public LeaveStoreFloatHelper(Context context, ForegroundStatusListener wl) {
        initFloatWindow(context, wl);
    }

    /**
     * Puts the leave-store label back on the button and requests a relayout; does nothing below
     * KitKat.
     */
    public void reCreate() {
        if(!isSupportedVersion())
            return;
        if (leaveStoreText != null) {
            leaveStoreText.setText(R.string.hint_leave_store);
        }
        if (floatView != null) {
            floatView.requestLayout();
        }
    }

    /**
     * Double-checked creation locked on FloatWindow.class. It uses the application context rather
     * than an activity, and its foreground listener reports DMSApp's ready flag.
     */
    public static LeaveStoreFloatHelper getInstance() {
        if (instance == null) {
            synchronized (FloatWindow.class) {
                if (instance == null) {
                    Context c = DMSApp.getInstance().getApplicationContext();

                    instance = new LeaveStoreFloatHelper(c, new ForegroundStatusListener() {
                        @Override
                        public boolean getForeGroundStatus() {
                            return DMSApp.getInstance().ready;
                        }
                    });
                }
            }
        }
        return instance;
    }

    /**
     * The flag is set before the first poll so that its reply already updates the countdown.
     */
    private void startCountDown() {
        countDownEnabled = true;
        IfShowView(true);
        triggerStatusUpdate();
    }

    /**
     * Each tick fetches once and schedules the next tick. The loop therefore keeps running until
     * cancelStatusPolling removes the pending message.
     */
    private void refreshStatusLoop() {
        fetchDeliveryStatus();
        handler.sendEmptyMessageDelayed(2, refreshIntervalMs);
    }

    /**
     * Each call overwrites statusDisposable, so cancelStatusPolling can dispose only the most
     * recent request.
     */
    private void fetchDeliveryStatus() {
        statusDisposable = DeliveryOrderHelper.getDeliveryerStatusInfo(new ApiListener<DeliveryPersonalInfo>() {

            @Override
            public void onANext(@Nullable DeliveryPersonalInfo deliveryPersonalInfo) {
                if (deliveryPersonalInfo == null)
                    return;
                // The server's remaining wait seconds drive the countdown text.
                if (countDownEnabled)
                    setUpCountDown(deliveryPersonalInfo.getEndWaitRemainSeconds());

                // 不在门店(0 以外的状态)时发送事件
                if (!DeliveryStatusHelper.isAtStore(deliveryPersonalInfo.getLogonState()))
                    EventBus.getDefault().
                            post(new PickupJsonBody());

            }

            @Override
            public void onAError(@NotNull String message, @NotNull String errorCode) {
                // 倒计时结束
                if (countDownEnabled)
                    setUpCountDown(-1L);
            }

            @Override
            public void onAComplete() {

            }
        });
    }

    private void cancelStatusPolling() {
        countDownEnabled = false;
        if (statusDisposable != null && !statusDisposable.isDisposed()) {
            statusDisposable.dispose();
        }
        // Removing message 2 breaks the refreshStatusLoop chain, because the next tick is never
        // delivered.
        handler.removeMessages(2);
    }

    /**
     * Removing pending ticks before sending one keeps a single loop alive when startCountDown is
     * called again during polling.
     */
    private void triggerStatusUpdate() {
        handler.removeMessages(2);
        handler.sendEmptyMessage(2);
    }

    private boolean isSupportedVersion() {
        // KITKAT is API level 19; below it the window is never built and most entry points return
        // early.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Below KitKat, shows a one-button notice asking the user to upgrade; its click listener is
     * empty.
     */
    public void checkSupport(Activity activity) {
        if (!isSupportedVersion()) {
            DialogUtils.showCommonSingleDialog(activity, activity.getString(R.string.common_tip), activity.getString(R.string.hint_tip_upgrade_version),
                    activity.getString(R.string.common_sure), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
        }
    }

    /**
     * Inflates the layout, keeps the label and countdown views, and registers the window under
     * floatWindowTag before fetching its controller by that tag. The click listener is attached
     * last because it needs floatView. The filter is given DMSApp's login-flow activities.
     */
    private LeaveStoreFloatHelper initFloatWindow(Context context, ForegroundStatusListener wl) {
        if (!isSupportedVersion())
            return LeaveStoreFloatHelper.this;

        floatView = inflateFloatView(context);
        leaveStoreText = (TextView) floatView.findViewById(R.id.tv_leave_store);
        countDownText = (TextView) floatView.findViewById(R.id.tv_leave_store_count_down);

        floatWindowBuilder = FloatWindow.with(context)
                .setupListener(wl)
                .setView(floatView)
                .setTag(floatWindowTag)
                .setX(0, 0.8f)
                .setY(1, 0.3f)
                .setMoveType(3, 10, 10)
                .setMoveStyle(500, new BounceInterpolator())
                .setFilter(false, DMSApp.getInstance().loginFlowActivities)
                .setDesktopShow(false);

        floatWindowBuilder.build();
        floatWindowController = FloatWindow.get(floatWindowTag);
        setupClickListener();
        return LeaveStoreFloatHelper.this;
    }

    private void setupClickListener() {
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the pending flag before hiding makes setUpShow calls during the dialog
                // flow no-ops. Only the callbacks in confirmLeaveStore clear it again.
                leaveStorePending = true;
                IfShowView(false);
                // 跳出等待弹框, 检查未接单, 提示信息
                final BaseActivity activity = (BaseActivity) DMSApp.getInstance().getTopActivity();
                if (activity != null)
                    confirmLeaveStore(activity);
            }
        });
    }

    private void confirmLeaveStore(final BaseActivity activity) {
        // Shows the activity's non-cancellable loading dialog while the task counts are fetched;
        // every reply path dismisses it first.
        activity.showDialogNoCancel();

        DeliveryTaskHelper.DeliveryTaskHelperCompanion.getDeliveryCount(DMSApp.getContext(), new ApiListener<DeliveryTaskNum>() {
            @Override
            public void onANext(final DeliveryTaskNum taskNum) {
                activity.dismissLoadingDialog();
                if (taskNum != null) {
                    // hasTask decides the leaveStore path. For example, a delivery task count of 0
                    // makes leaveStore turn take-order off instead of calling leaveShop.
                    final boolean hasTask = taskNum.getDeliveryTaskNum() > 0;
                    // A positive take-task count shows the warning that untaken orders will be
                    // revoked; otherwise the plain leave confirmation is shown. In both dialogs
                    // the first button restores the button and the second calls leaveStore.
                    if (taskNum.getTakeTaskNum() > 0) {
                        DialogUtils.showNewCommonDialogByPre(activity, activity.getString(R.string.hint_un_take_order_will_revoke),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        leaveStorePending = false;
                                        IfShowView(true);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        leaveStorePending = false;
                                        leaveStore(activity, hasTask);
                                    }
                                }
                        );
                    } else {
                        DialogUtils.showNewCommonDialogByPre(activity, activity.getString(R.string.hint_sure_leave_store),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        leaveStorePending = false;
                                        IfShowView(true);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        leaveStorePending = false;
                                        leaveStore(activity, hasTask);
                                    }
                                }
                        );
                    }
                } else {
                    // A null reply is treated like a cancel: the flag is cleared and the button is
                    // shown again.
                    leaveStorePending = false;
                    IfShowView(true);
                }
            }

            @Override
            public void onAError(@NotNull String message, @NotNull String errorCode) {
                // A failure shows the server message, clears the pending flag and brings the
                // button back.
                activity.showToastSafe(message);
                activity.dismissLoadingDialog();
                leaveStorePending = false;
                IfShowView(true);
            }

            @Override
            public void onAComplete() {

            }
        });
    }

    /**
     * With delivery tasks, posts the leaveShop state change using the user's token. Without them,
     * it closes take-order. On success both paths save -1 under deliverystatus, toast the matching
     * status and post PickupJsonBody; on completion both dismiss the loading dialog.
     */
    private void leaveStore(final BaseActivity activity, final boolean hasTask) {

        Type type = new TypeToken<BaseData<Object>>() {
        }.getType();
        // The activity's loading dialog, handed to switchSchedulers for the leaveShop request.
        LoadingDialog d = null;
        if (activity != null) {
            d = activity.getLoadingDialog();
        }

        // 存在配送任务
        if (hasTask) {
            HttpManager.createService(DeliverymanApi.class).
                    changeDeliverymanState("priberix-fulfillment-osa-api-DeliveryAllotSignInService-leaveShop", SchedulerUtils.
                            toJson(new BaseTokenParams(DMSApp.getInstance().getUserInfo().getToken())))
                    .compose(SchedulerUtils.switchSchedulers(d))
                    .subscribe(new ApiSubscriber<BaseData<Object>>(type) {
                        @Override
                        public void onANext(BaseData<Object> data) {
                            super.onANext(data);
                            PreferenceHelper.saveInt("deliverystatus", -1);
                            activity.showToastSafe(activity.getString(R.string.hint_have_delivery_status));
                            EventBus.getDefault().post(new PickupJsonBody());
                        }

                        @Override
                        public void onAError(@NotNull String message, @NotNull String errorCode) {
                            super.onAError(message, errorCode);
                            activity.showErrorToastSafe(message);
                        }

                        @Override
                        public void onAComplete() {
                            super.onAComplete();
                            activity.dismissLoadingDialog();
                        }
                    });
        } else {
            TakeOrderHelper.closeTakeOrder(new NoOpListener<String>() {
                @Override
                public void onANext(String s) {
                    super.onANext(s);
                    PreferenceHelper.saveInt("deliverystatus", -1);
                    activity.showToastSafe(activity.getString(R.string.hint_have_rest_status));
                    EventBus.getDefault().post(new PickupJsonBody());
                }

                @Override
                public void onAError(@NotNull String message, @NotNull String errorCode) {
                    super.onAError(message, errorCode);
                    activity.showToastSafe(message);
                }

                @Override
                public void onAComplete() {
                    super.onAComplete();
                    activity.dismissLoadingDialog();
                }
            });
        }


    }

    private View inflateFloatView(Context context) {
        return View.inflate(context, R.layout.leave_store_float, null);
    }

    /**
     * Passes the previous timer to DeliveryOrderHelper and keeps whatever it returns, so the
     * helper can replace it; -1 is used elsewhere in this class to reset the text.
     */
    public void setUpCountDown(long remainSeconds) {

        countDownTimer = DeliveryOrderHelper.setupCountDownViewByLeaveStore(remainSeconds, countDownText, countDownTimer,null);
    }

    /**
     * Only toggles visibility through the controller; unlike setUpShow it does not check the API
     * level or the pending flag.
     */
    public void IfShowView(boolean tag) {
        floatWindowController.setUpIfShow(tag);
    }

    public void setUpShow(boolean tag) {
        // Ignored below KitKat or while the leave-store dialog flow is pending; true shows the
        // button and starts polling, false stops both.
        if (!isSupportedVersion() || leaveStorePending)
            return;
        if (tag) {
            startCountDown();
        } else
            stopUpdateDeliveryStatusTime();
    }

    public void stopUpdateDeliveryStatusTime() {
        if (!isSupportedVersion())
            return;

        // Polling is cancelled at once. Hiding and the text reset are posted to the main handler
        // so that they run on the UI thread, and the countdown timer is cancelled after that.
        cancelStatusPolling();

        handler.post(new Runnable() {
            @Override
            public void run() {
                IfShowView(false);
                setUpCountDown(-1L); // 重置文本
            }
        });

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
