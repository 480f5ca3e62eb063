/*
 * Loads one delivery assignment by order id and fills a detail screen with its amounts, customer,
 * delivery window, tags and a cancel countdown. The id and the invoice flag arrive as intent
 * extras that registerObservers reads. initViews binds the views, applies the partner call and SMS
 * settings, then calls loadData, whose success stores the response's taskInfo for every later
 * action to read. From the screen the user can confirm the task (which updates taskInfo and
 * finishes with RESULT_OK), hang the order up with a chosen reason, open the delivery map, request
 * a call number, or send a single SMS.
 */
package com.priberix.dms.activity.assignment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.priberix.dms.R;
import com.priberix.dms.activity.delivery.DeliveryMapActivity;
import com.priberix.dms.activity.helper.CountDownHelper;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.manager.BlockOrderManager;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.dto.AssignmentDetail;
import com.priberix.dms.model.dto.ConfirmTaskResponse;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.param.AssignmentDetailParam;
import com.priberix.dms.model.param.GoodsConfirmParam;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.param.NumSmsParam;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ErrorCallback;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.OrderTypeUtils;
import com.priberix.dms.util.TimeUtils;
import com.priberix.dms.widget.VIPTagView;
import com.lidroid.xutils.http.client.HttpRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述: 订单详情
 */
public class AssignmentDetailActivity extends BaseContainerActivity {
    // 倒计时TextView
    private TextView countTimeView;
    private TextView confirmButton;
    private TextView orderNoView;
    private TextView unconfirmableView;
    private TextView invoiceView;
    private TextView amountView;
    private TextView quantityView;
    private TextView nameView;
    private TextView phoneView;
    private TextView timeView;
    private TextView locationView;
    private TextView commentView;

    private TextView inventoryView;

    private View inventoryLayout;

    private TextView deliveryNoView;
    private TextView routeView;
    private View deliveryNoLayout;
    private View routeLayout;

    private LinearLayout locationNaviLayout;
    private VIPTagView vipTagView;
    private TextView temperatureView;
    private TextView remarkView;
    private TextView communityPurchaseView;
    /**
     * Taken from the launch extra, or 0 when it is absent. It is sent as a string in the detail
     * and confirm requests and shown in orderNoView.
     */
    private long orderId;
    /**
     * Decides whether invoiceView is shown once the detail has loaded.
     */
    private boolean showInvoice = false;
    private TextView orderOriginView;

    /**
     * Null until loadData succeeds. confirmTask checks for null, but the call, SMS, map and
     * hang-up handlers expect a completed load.
     */
    private DeliveryTaskInfo taskInfo;
    private TextView callButton;
    private TextView smsButton;
    RippleView hangUpButton;
    /**
     * Holds the timer returned by CountDownHelper; each load passes it back to the helper, and
     * onDestroy cancels it.
     */
    CountDownTimer countDownTimer;

    /**
     * Text视图设定内容,以免出现空的状态
     *
     * @param id   TextView视图Id
     * @param text 文本，如果为null替换为空字符串
     */
    private void setTextById(int id, String text) {
        // Fills a view that has no field by its id. A missing id or a view that is not a TextView
        // is skipped, and null or empty text becomes an empty string.
        View textView = findViewById(id);
        if (textView != null && textView instanceof TextView) {
            ((TextView) textView).setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    /***
     * 处理确认结果，更新实体里面的数据
     */
    private void handleConfirmResult(ConfirmTaskResponse response) {
        // A null response leaves taskInfo as it was; only the log line still runs.
        if (response != null) {
            taskInfo.setReceivableAmount(response.receivableAmount);
            taskInfo.setLastUpdateTime(response.lastUpdateTime);
            // Acquisition time comes from the device clock when the response arrives, not from the
            // server.
            taskInfo.setAcquisitionTime(System.currentTimeMillis());

            taskInfo.setWxPayUrl(response.wxPayUrl);
            taskInfo.setAliPayUrl(response.aliPayUrl);
        }
        Logger.i("lastUpdateTime:" + (response == null ? "" : response.toString()));
    }

    private void showHangUpDialog() {
        // The option order matters because the selected index is turned into the reason number
        // sent to the server.
        String[] lists = new String[]{"地址不符", "货架无货"};
        DialogUtils.showCommonSingleSelectDialog(this, "请选择挂单原因", lists, new DialogUtils.SelectListener() {
                    @Override
                    public void onSelect(int position) {
                        showDialogNoCancel();
                        // ++position turns the 0-based list index into a 1-based reason, so the
                        // first option sends 1 and the second sends 2. On success the screen
                        // closes; on error the server message appears in a dialog whose button
                        // only closes it.
                        CountDownHelper.hangupOrder(taskInfo.getOrderId() , ++position , new ErrorCallback<Integer>() {
                            @Override
                            public void onANext(@Nullable Integer o, @NotNull String code) {
                                dismissDialog();
                                finish();
                            }

                            @Override
                            public void onAError(@NotNull String message, @NotNull String code) {
                                dismissDialog();
                                DialogUtils.showCommonSingleDialog(AssignmentDetailActivity.this, "提示", message, "确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                });
                            }

                            @Override
                            public void onAComplete() {

                            }
                        });
                    }
                }, null);

    }

    private void confirmTask() {
        if (taskInfo != null) {
            // A value of -1 is the same test loadData uses to disable the confirm button; here it
            // shows a long toast and sends no request.
            if (taskInfo.getIsConfirm() == -1) {
                showToastSafe(R.string.assignment_unconfirm_tips, Toast.LENGTH_LONG);
                return;
            }
            showDialog();
            // The confirm request sends orderId as a string and expects a ConfirmTaskResponse.
            ApiRequest request = new ApiRequest(activity, ApiEndpoints.CONFIRM_TASK.url,
                    ConfirmTaskResponse.class,
                    ApiEndpoints.CONFIRM_TASK.setParams(new GoodsConfirmParam("" + orderId)),
                    new ResultCallback<ConfirmTaskResponse>() {
                        @Override
                        public void onResult(ConfirmTaskResponse data) {
                            dismissDialog();
                            Toast.makeText(activity, R.string.assignment_detail_confirm_success, Toast.LENGTH_SHORT)
                                    .show();
                            handleConfirmResult(data);// 处理结果
                            sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));// 刷新运单数量
                            // setResult has to come before finish so that the caller receives
                            // RESULT_OK.
                            setResult(Activity.RESULT_OK);
                            finish();
                        }

                        @Override
                        public void onResultError(String message, String errorCode) {
                            dismissDialog();
                            // The progress dialog is dismissed before either branch; any code
                            // other than this one only shows the server message as a short toast.
                            if ("23004".equals(errorCode)) {
                                // 处理订单取消异常
                                DialogUtils.showAssignmentCancelDialog(AssignmentDetailActivity.this, message);
                            } else {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            RequestManager.getInstance().send(request);
        }
    }

    /**
     * The extra keys must match the ones registerObservers reads. FLAG_ACTIVITY_CLEAR_TOP clears
     * any activities above an existing instance of this screen in the task.
     */
    public static void startAction(Context context, long id, boolean showInvoice) {
        Intent intent = new Intent(context, AssignmentDetailActivity.class);
        intent.putExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_ORDERID", id);
        intent.putExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_INVOICE", showInvoice);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData(int loadType) {
        // A non-cancelable progress dialog stays up until the detail callback has filled the views
        // or has failed.
        showDialogNoCancel();
        ApiRequest request = new ApiRequest(activity, ApiEndpoints.ASSIGNMENT_DETAIL.url,
                AssignmentDetail.class, ApiEndpoints.ASSIGNMENT_DETAIL.setParams(new AssignmentDetailParam("" + orderId)),
                new ResultCallback<AssignmentDetail>() {
                    @Override
                    public void onResult(AssignmentDetail data) {
                        stateLayout.setState(99, true);
                        // Each successful load replaces taskInfo, so later actions always use the
                        // latest server data.
                        taskInfo = data.taskInfo;
                        boolean confirmable = taskInfo.getIsConfirm() != -1;
                        int intercept = taskInfo.getIntercept();
                        // A non-zero intercept, or an order id found in BlockOrderManager's block
                        // list, shows the label with fixed text whatever isConfirm says. Otherwise
                        // the label appears only when the task cannot be confirmed. The long id is
                        // turned into a string for the list lookup.
                        if (intercept != 0 || BlockOrderManager.getInstance().getBlockOrderList().contains("" + taskInfo.getOrderId())) {
                            unconfirmableView.setVisibility(View.VISIBLE);
                            unconfirmableView.setText("终止配送");
                        } else {
                            unconfirmableView.setText(R.string.unconfirmable);
                            unconfirmableView.setVisibility(confirmable ? View.GONE : View.VISIBLE);
                        }

                        // The shelf, group code and road area rows are each hidden when their
                        // value is empty, and only filled when a value is present.
                        if(TextUtils.isEmpty(taskInfo.getShelfNum())){
                            inventoryLayout.setVisibility(View.GONE);
                        }else{
                            inventoryLayout.setVisibility(View.VISIBLE);
                            inventoryView.setText(taskInfo.getShelfNum());
                        }
                        if(TextUtils.isEmpty(taskInfo.getGroupCode())){
                            deliveryNoLayout.setVisibility(View.GONE);
                        }else{
                            deliveryNoLayout.setVisibility(View.VISIBLE);
                            deliveryNoView.setText(taskInfo.getGroupCode());
                        }
                        if (TextUtils.isEmpty(taskInfo.getRoadAreaName())){
                            routeLayout.setVisibility(View.GONE);
                        }else{
                            routeLayout.setVisibility(View.VISIBLE);
                            routeView.setText(taskInfo.getRoadAreaName());
                        }
                        // Prices arrive in cents: a totalPrice of 1250 becomes 12.5 before the
                        // currency_unit format is applied.
                        amountView.setText(getString(R.string.currency_unit, taskInfo.getTotalPrice() / 100d));
                        double receivableAmount = taskInfo.getReceivableAmount() / 100d;
                        // A negative receivable is shown as zero: -300 becomes -3.0 and is then
                        // clamped to 0.
                        if (receivableAmount < 0) {
                            receivableAmount = 0;
                        }
                        // The receivable view has no field, so setTextById fills it by id.
                        setTextById(R.id.tv_receivable, getString(R.string.currency_unit, receivableAmount)); // 应收
                        quantityView.setText("" + taskInfo.getTotalNum());
                        nameView.setText(taskInfo.getCustomerRealName());
                        phoneView.setText(taskInfo.getCustomerHidingTel());
                        // The delivery window is built from the start and end times together.
                        timeView.setText(TimeUtils.getDateTimePeriod(taskInfo.getDeliveryStartTime() , taskInfo.getDeliveryEndTime()));
                        locationView.setText(taskInfo.getCustomerAddr());
                        CountDownHelper.fillWareList(AssignmentDetailActivity.this, taskInfo);
                        // String concatenation turns a null remark into the text null after the
                        // label.
                        commentView.setText(getString(R.string.comment) + taskInfo.getOrderRemark());

                        // The confirm container follows confirmable alone; an intercept or a
                        // block-list hit changes only the label text.
                        findViewById(R.id.rv_confirm).setEnabled(confirmable);
                        confirmButton.setText(confirmable ? R.string.assignment_detail_confirm : R.string.assignment_detail_cannout_get);

                        invoiceView.setVisibility(showInvoice ? View.VISIBLE : View.GONE);

                        // The VIP tag is shown with its name and image unless the customer level
                        // counts as not VIP.
                        if(OrderTypeUtils.isNotVIP(taskInfo.getCusLevel())){
                            vipTagView.setVisibility(View.GONE);
                        }else{
                            vipTagView.setVisibility(View.VISIBLE);
                            vipTagView.setData(taskInfo.getCusLevelName(), taskInfo.getCusLevelImg());
                        }

                        // The temperature tag is hidden when the storage type name is empty.
                        if(AppUtils.isEmpty(taskInfo.getStorageTypeName())){
                            temperatureView.setVisibility(View.GONE);
                        }else {
                            temperatureView.setText(taskInfo.getStorageTypeName());
                            temperatureView.setVisibility(View.VISIBLE);
                        }

                        // The origin tag depends on both the order origin and the trade type.
                        if (OrderTypeUtils.isOrderPlacementAndCompanyGroupPurchase(taskInfo.getOrderOrigin(), taskInfo.getTradeType())) {
                            orderOriginView.setVisibility(View.VISIBLE);
                        } else {
                            orderOriginView.setVisibility(View.GONE);
                        }
                        communityPurchaseView.setVisibility(OrderTypeUtils.isCommunityPatchwork(taskInfo.getTradeType()) ? View.VISIBLE : View.GONE);

                        countTimeView.setVisibility(View.VISIBLE);
                        // The prefix, taskInfo, timeout seconds and countTimeView go to the
                        // helper. The field is passed in and then overwritten with the returned
                        // timer, which onDestroy cancels.
                        countDownTimer = CountDownHelper.setupCountDownView(getResources().getString(R.string.cancel_count_down_prefix),
                                null,
                                taskInfo,
                                null,
                                taskInfo.getOrderTimeoutSeconds(),
                                countTimeView,
                                countDownTimer);

                        // The dialog is dismissed only after every view has been filled.
                        dismissDialog();
                    }

                    @Override
                    public void onResultError(String message, String errorCode) {
                        if ("23004".equals(errorCode)) {
                            // 处理订单取消异常
                            DialogUtils.showAssignmentCancelDialog(AssignmentDetailActivity.this, message);
                        } else {
                            // Any other error shows the reload state. Its button switches to state
                            // 1 and calls loadData again with the same orderId.
                            stateLayout.setState(3, true);
                            // A new click listener is attached on each failure, replacing the
                            // previous one.
                            stateLayout.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    stateLayout.setState(1, false);
                                    loadData(0);
                                }
                            });
                            dismissDialog();
                        }
                    }
                });
        RequestManager.getInstance().send(request);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.assignment_detail_title);
    }

    @Override
    protected void registerObservers() {
        // 取订单号
        orderId = intent.getLongExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_ORDERID", 0L);
        // Both extras fall back to defaults when absent: an orderId of 0 and showInvoice false.
        showInvoice = intent.getBooleanExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_INVOICE", false);
    }

    @Override
    protected void initViews() {
        setupSlashLayout(3, R.id.frame_assign_det);
        if (!AppUtils.isLollipop()) {
            stateLayout.setState(1, true);
        }
        // The transition name is the same string as the order-id extra key; a shared-element
        // transition pairs views only when the launching screen uses the same name.
        ViewCompat.setTransitionName(findViewById(R.id.ll_ass_order), "com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_ORDERID");

        countTimeView = (TextView) findViewById(R.id.tv_count_time);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        orderNoView = (TextView) findViewById(R.id.tv_orderno);
        unconfirmableView = (TextView) findViewById(R.id.tv_unconfirmable);
        invoiceView = (TextView) findViewById(R.id.tv_invoice);
        amountView = (TextView) findViewById(R.id.tv_amount);
        quantityView = (TextView) findViewById(R.id.tv_quantity);
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        timeView = (TextView) findViewById(R.id.tv_time);
        locationView = (TextView) findViewById(R.id.tv_location);
        commentView = (TextView) findViewById(R.id.tv_comment);
        locationNaviLayout = (LinearLayout) findViewById(R.id.ll_location_navi);

        inventoryView = (TextView) findViewById(R.id.tv_inventory);
        inventoryLayout = findViewById(R.id.inventory);

        deliveryNoView = (TextView) findViewById(R.id.tv_delivery_no);
        deliveryNoLayout = findViewById(R.id.ll_delivery_no);

        routeView = (TextView) findViewById(R.id.tv_route);
        routeLayout = findViewById(R.id.ll_route);

        vipTagView=(VIPTagView)findViewById(R.id.vip_tv);
        temperatureView = (TextView) findViewById(R.id.tv_temperature);
        communityPurchaseView = (TextView) findViewById(R.id.tv_community_purchase);
        remarkView = (TextView) findViewById(R.id.tv_remark);
        orderOriginView = (TextView) findViewById(R.id.tv_order_origin);

        // The order number comes from the extra, so it shows before the detail request returns.
        orderNoView.setText("" + orderId);
        hangUpButton = (RippleView) findViewById(R.id.rv_hang_up);
        // The call container is always visible; whether each button inside it shows is decided by
        // the partner configs below.
        findViewById(R.id.rv_call).setVisibility(View.VISIBLE);
        callButton = (TextView) findViewById(R.id.tv_call);
        smsButton = (TextView) findViewById(R.id.tv_sms);
        // With no partner configs both buttons stay hidden. Otherwise a makingCalls of 0 hides the
        // call button, and a non-zero sendMessage shows the SMS button.
        if (app.getPartnerConfigs() != null) {
            if(app.getPartnerConfigs().makingCalls == 0){
                callButton.setVisibility(View.GONE);
            }else{
                callButton.setVisibility(View.VISIBLE);
            }
            if (app.getPartnerConfigs().sendMessage != 0) {
                smsButton.setVisibility(View.VISIBLE);
            } else {
                smsButton.setVisibility(View.GONE);
            }
        } else {
            callButton.setVisibility(View.GONE);
            smsButton.setVisibility(View.GONE);
        }

        // Loading starts last, so the callbacks find every view already bound.
        loadData(0);
    }

    @Override
    protected void initData() {
        // Every listener is this activity, so all clicks pass through onClick. The views must
        // already be bound by initViews, or these calls would hit null fields.
        confirmButton.setOnClickListener(this);
        locationNaviLayout.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        hangUpButton.setOnClickListener(this);
    }

    @Override
    protected View initToolbar() {
        // The detail layout is inflated without a parent and returned as the screen's view.
        return View.inflate(activity, R.layout.activity_assignment_detail, null);
    }

    @Override
    protected void onViewsReady() {
        // Transition setup waits until the views exist, because the shared element was named in
        // initViews.
        setupTransition();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                // 确认配送任务
                ClickUtils.avoidDuplicateSubmit(v);
                confirmTask();
                break;
            case R.id.ll_location_navi:
                // 导航点击,打开配送地图
                ClickUtils.avoidDuplicateSubmit(v);
                // Opens the delivery map for the loaded task, with true as the flag argument.
                DeliveryMapActivity.startAction(activity, taskInfo, true);
                break;
            case R.id.rv_hang_up :
                showHangUpDialog();
                break;
            case R.id.tv_call:
                showDialog();
                // The call request is a POST with the order id and NumSmsParam.REJECT_CONFIRM. On
                // success the dialer opens with the number the server returns, and a null body
                // does nothing.
                ApiRequest onRequest = new ApiRequest(activity, ApiEndpoints.NUM_CALL.url,
                        NumCallResponse.class, ApiEndpoints.NUM_CALL.setParams(new NumSmsParam(NumSmsParam.REJECT_CONFIRM , taskInfo.getOrderId())),
                        new ResultCallback<NumCallResponse>() {
                            @Override
                            public void onResult(NumCallResponse data) {
                                dismissDialog();
                                if (data != null) {
                                    AppUtils.openDialer(activity, data.callNumber);
                                }
                            }

                            @Override
                            public void onResultError(String message, String errCode) {
                                dismissDialog();
                                // TimeUtils.tip decides from the error code whether a tip was
                                // shown. When it returns false, the dialer opens with the
                                // customer's own number from taskInfo instead.
                                if (!TimeUtils.tip(AssignmentDetailActivity.this, errCode)) {
                                    AppUtils.openDialer(activity, taskInfo.getCustomerTel());
                                }
                            }
                        });
                onRequest.setHttpMethod(HttpRequest.HttpMethod.POST);
                RequestManager.getInstance().send(onRequest);
                break;
            case R.id.tv_sms:
                // Only one SMS is sent per task: once isSendSms is true, a toast is shown and no
                // request is made.
                if(taskInfo.isSendSms()){
                    showToastSafe("短信已经发送" , Toast.LENGTH_SHORT);
                    return;
                }
                showDialog();
                // The SMS request carries only the order id and is sent as a POST; its response
                // body is ignored.
                ApiRequest smsRequest = new ApiRequest(activity,ApiEndpoints.NUM_SMS.url,ApiEndpoints.NUM_CALL.setParams(new NumCallParam(taskInfo.getOrderId())),
                        new ResultCallback<Object>() {
                            @Override
                            public void onResult(Object ignore) {
                                dismissDialog();
                                showToastSafe("短信发送成功", Toast.LENGTH_SHORT);
                                // The sent flag is set on taskInfo and written with update(),
                                // whose return value is logged; this flag is what blocks a second
                                // send.
                                taskInfo.setSendSms(true);
                                Logger.d("AssignmentDetailActivity", "更新行数:" + taskInfo.update());
                            }

                            @Override
                            public void onResultError(String message, String errorCode) {
                                dismissDialog();
                                // The error toast shows the server message followed by the error
                                // code in parentheses.
                                showToastSafe(message+"("+errorCode+")", Toast.LENGTH_SHORT);

                            }
                        });
                smsRequest.setHttpMethod(HttpRequest.HttpMethod.POST);
                RequestManager.getInstance().send(smsRequest);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null if no load has succeeded. Cancelling it stops further ticks from
        // writing to the countdown view after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
