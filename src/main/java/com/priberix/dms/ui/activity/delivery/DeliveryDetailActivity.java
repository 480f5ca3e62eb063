/*
 * Shows the full detail of one delivery or door-service task received as a Parcelable extra and
 * routes its action buttons to follow-up screens. initView reads the task and registers a receiver
 * that closes the screen when a delivery-count-changed broadcast arrives. initContent binds the
 * task through bindOrderInfo, which also assigns callButton, and initListener then wires the
 * clicks, so both must be set by then. onClick runs per-action checks before launching a screen;
 * the call button asks the server for a number to dial and falls back to the consignee phone on
 * error.
 */
package com.priberix.dms.ui.activity.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.priberix.dms.R;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.response.Ware;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.HttpMethod;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.ui.activity.delivery.gaode.DeliveryMapActivity;
import com.priberix.dms.ui.activity.delivery.operate.CustomerServiceDoActivity;
import com.priberix.dms.ui.activity.delivery.operate.DeliveryConfirmWellActivity;
import com.priberix.dms.ui.activity.delivery.operate.RedeliveryConfirmActivity;
import com.priberix.dms.ui.activity.delivery.operate.RejectConfirmActivity;
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper;
import com.priberix.dms.ui.base.BaseContainerActivity;
import com.priberix.dms.util.ClickUtil;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.util.LocationPermissionUtils;
import com.priberix.dms.util.OrderTypeUtil;
import com.priberix.dms.widget.VIPTagView;

import java.util.List;

public class DeliveryDetailActivity extends BaseContainerActivity {

    /**
     * Read once in initView; every binding and click path below depends on it.
     */
    private DeliveryTaskInfo taskInfo;
    /**
     * Assigned only inside bindOrderInfo, not in initView.
     */
    private TextView callButton;

    /**
     * The Parcelable cast picks the Parcelable overload of putExtra so initView can read it back
     * with getParcelableExtra; FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
     * instance of this screen in the task.
     */
    public static final void startAction(Context context, DeliveryTaskInfo orderInfo) {
        Intent intent = new Intent(context, DeliveryDetailActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", (Parcelable) orderInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging only: reports the observer count and changed flag that DeliveryManager exposes.
        Logger.e("DeliveryDetailActivity", "observable.countObservers():" + DeliveryManager.getInstance().countObservers());
        Logger.e("DeliveryDetailActivity", "hasChanged:" + DeliveryManager.getInstance().hasChanged());
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Sets the class loader used to unmarshal the extras so the parcel can rebuild the
            // app's DeliveryTaskInfo class.
            intent.setExtrasClassLoader(DeliveryTaskInfo.class.getClassLoader());
            taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
        }
        Logger.i("DeliveryDetailActivity", "goto detail, taskInfo:" + taskInfo);
        // Registered here and unregistered in onDestroy; the receiver finishes this screen when
        // the count-changed action arrives.
        registerReceiver(numChangedReceiver, new IntentFilter("com.priberix.dms.delivery_num_changed"));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.delivery_task_detail);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_delivery_detail, null);
    }

    @Override
    protected void initContent() {
        // The id argument is ignored; onRetry simply rebinds the order.
        onRetry(1);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_start_location).setOnClickListener(this);
        // callButton is only assigned in bindOrderInfo, so this needs initContent to have bound a
        // non-null task first.
        callButton.setOnClickListener(this);
        // Delivery orders and door-service orders use separate bottom bars, so only the buttons of
        // the bar that bindOrderInfo made visible get listeners.
        if (taskInfo.isDeliveryOrder()) {
            findViewById(R.id.btn_delivery_well).setOnClickListener(this);
            findViewById(R.id.btn_delivery_denied).setOnClickListener(this);
            findViewById(R.id.btn_delivery_again).setOnClickListener(this);
        } else {
            findViewById(R.id.btn_customer_do_fail).setOnClickListener(this);
            findViewById(R.id.btn_customer_do_success).setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.btn_delivery_well:
                // Each delivery action blocks rapid repeat taps before any check runs; the two
                // customer-service actions below do not.
                ClickUtil.avoidDuplicateSubmit(view);



                if (LocationPermissionUtils.checkLocationIsOpen(this)) {
                    //  检查配送时间是否小于3分钟
                    if (BasicDataManager.getInstance().getServerTime() - taskInfo.getDistributeTime() <= 180000L) {
                        showToastSafe(R.string.hint_delivery_time_short, Toast.LENGTH_SHORT);
                        return;
                    }
                    DeliveryConfirmWellActivity.DeliveryConfirmWellLauncher.startAction(this, taskInfo);
                }
                break;
            case R.id.btn_delivery_again:
                ClickUtil.avoidDuplicateSubmit(view);
                // 是不是 社区拼装
                if (OrderTypeUtil.isCommunityPatchwork(taskInfo.getProductionType())) {
                    showToastSafe(R.string.hint_order_no_redo, Toast.LENGTH_SHORT);
                    return;
                }

                // Checked after the community-assembly rule and before the location check, so an
                // expired order gets its toast even with location off.
                if (isExpired()) {
                    showToastSafe(R.string.re_delivery_timeout, Toast.LENGTH_SHORT);
                    return;
                }
                if (LocationPermissionUtils.checkLocationIsOpen(this)) {
                    RedeliveryConfirmActivity.startAction(this, taskInfo);
                }
                break;
            case R.id.btn_delivery_denied:
                ClickUtil.avoidDuplicateSubmit(view);
                // 是不是 社区拼装
                if (OrderTypeUtil.isCommunityPatchwork(taskInfo.getProductionType())) {
                    showToastSafe(R.string.hint_order_no_reject, Toast.LENGTH_SHORT);
                    return;
                }

                // Unlike redelivery, rejection has no expiry check.
                if (LocationPermissionUtils.checkLocationIsOpen(this)) {
                    RejectConfirmActivity.startAction(this, taskInfo);
                }
                break;
            case R.id.btn_customer_do_fail:
                // The third argument tells the customer-service screen which button was pressed: 0
                // for the fail button, 1 for the success button.
                CustomerServiceDoActivity.CustomerServiceLauncher.startAction(this, taskInfo, 0);
                break;
            case R.id.btn_customer_do_success:
                CustomerServiceDoActivity.CustomerServiceLauncher.startAction(this, taskInfo, 1);
                break;
            case R.id.iv_start_location:
                DeliveryMapActivity.startAction(this, taskInfo);
                break;
            case R.id.tv_call_consignee:
                // A dialog is shown while a POST carrying the order id asks the server for a
                // number to call; both callbacks dismiss it before acting.
                showScreenDialog();
                RequestBuilder builder = new RequestBuilder(activity, "https://open.delivery.example/app/proxy", NumCallResponse.class, RequestFactory.CallRequest.setParams(new NumCallParam(taskInfo.getOrderId())), new ResultCallback<NumCallResponse>() {
                    @Override
                    public void onResult(NumCallResponse rs) {
                        dismissLoadingDialog();
                        // A null response dials nothing.
                        if (rs != null) {
                            CommonUtils.openDialer(activity, rs.callNumber);
                        }
                    }

                    @Override
                    public void onResultError(String code, String msg) {
                        dismissLoadingDialog();
                        // If DateUtils2.tip returns true the error ends here; otherwise the
                        // consignee phone stored in the task is dialed directly.
                        if (DateUtils2.tip(DeliveryDetailActivity.this, msg)) {
                            return;
                        }
                        CommonUtils.openDialer(activity, taskInfo.getConsigneePhone());
                    }
                });
                builder.setHttpMethod(HttpMethod.POST);
                RequestManager.getInstance().send(builder);
                break;
            default:
                break;
        }
    }

    /**
     * Expiry is detected by comparing the formatted time-left text with the localized
     * common_expired string, so it relies on getTimeLeftFromNow returning exactly that resource
     * text once the end time has passed.
     */
    private boolean isExpired() {
        if (DateUtils2.getTimeLeftFromNow(taskInfo.getShipmentEndTime(), getResources()).equals(getResources().getString(R.string.common_expired))) {
            return true;
        }

        return false;
    }

    @Override
    protected void onRetry(int taskId) {
        bindOrderInfo();
    }

    private void bindOrderInfo() {
        // With no task nothing is bound and the views keep their layout defaults.
        if (taskInfo != null) {
            DeliveryOrderHelper.ifSetupPkgNum((TextView) findViewById(R.id.tv_package_count), taskInfo.packNum);
            findViewById(R.id.include_header).setVisibility(View.VISIBLE);

            TextView tvDeliveryNo = (TextView) findViewById(R.id.tv_delivery_id);
            tvDeliveryNo.setText(taskInfo.getOrderId());

            TextPaint paint = tvDeliveryNo.getPaint();
            // Delivery orders show the shipment window and remark with a plain black order number;
            // door-service orders instead show the service name, booking time and after-sales
            // remark, with a bold red order number and their own bottom bar.
            if (taskInfo.isDeliveryOrder()) {
                findViewById(R.id.include_original_btm).setVisibility(View.VISIBLE);
                setViewText(R.id.tv_time, DateUtils2.getDateTimePeriod(taskInfo.getShipmentStartTime(), taskInfo.getShipmentEndTime()));
                // 备注
                setViewText(R.id.tv_comment, getString(R.string.comment) + taskInfo.getExtendProperty().getOrderRemark());
                paint.setFakeBoldText(false);
                tvDeliveryNo.setTextColor(getResources().getColor(R.color.black));
                setViewText(R.id.tv_order_no, getString(R.string.order_no));
            } else {
                setViewText(R.id.tv_order_no, getString(R.string.hint_door_service_order_no));
                findViewById(R.id.tv_comment).setVisibility(View.GONE);
                tvDeliveryNo.setTextColor(getResources().getColor(R.color.red));
                paint.setFakeBoldText(true);
                ((TextView)findViewById(R.id.tv_customer_service_store_name)).getPaint().setFakeBoldText(true);
                findViewById(R.id.tv_customer_service_store_name).setVisibility(View.VISIBLE);
                setViewText(R.id.tv_customer_service_store_name, taskInfo.getDoorServiceName());
                findViewById(R.id.include_customer_service_btm).setVisibility(View.VISIBLE);
                setViewText(R.id.tv_time_name, getString(R.string.hint_booking_time));
                setViewText(R.id.tv_time, taskInfo.getShipmentAllTime());
                findViewById(R.id.iv_customer_desc).setVisibility(View.VISIBLE);
                setViewText(R.id.tv_customer_desc, taskInfo.getAfterSalesRemark());
            }
            callButton = (TextView) findViewById(R.id.tv_call_consignee);
            callButton.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_cancel_order_mask).setVisibility(View.VISIBLE);
            VIPTagView tvVip = (VIPTagView) findViewById(R.id.tv_buyer_vip);
            TextView tvGroupPurchase = (TextView) findViewById(R.id.tv_group_purchase);
            findViewById(R.id.include_order_detail_money).setVisibility(View.VISIBLE);
            TextView tvCool = (TextView) findViewById(R.id.tv_cooltype);
            TextView tv_invoice = (TextView) findViewById(R.id.tv_invoice);
            TextView tv_device_no = (TextView) findViewById(R.id.tv_device_no);
            TextView tv_device_info = (TextView) findViewById(R.id.tv_device_info);
            LinearLayout ll_device_info = (LinearLayout) findViewById(R.id.ll_device_info);
            // String.valueOf turns a null value into the text "null" rather than throwing.
            setViewText(R.id.tv_receiver_name, String.valueOf(taskInfo.getConsigneeRealName()));
            setViewText(R.id.tv_receiver_phone, String.valueOf(taskInfo.getCustomerHidingTel()));
            setViewText(R.id.tv_receiver_address, String.valueOf(taskInfo.getConsigneeAddress()));

            fillWareList(taskInfo);
            findViewById(R.id.ll_order_detail_desc).setVisibility(View.VISIBLE);
            TextView intercept = (TextView) findViewById(R.id.tv_intercept);
            // The intercept label shows if the task itself is flagged (non-zero) or its order id
            // is in the BlockOrderManager block list; only when neither holds is the remaining
            // time shown instead.
            if (taskInfo.getIntercept() == 0) {
                if (BlockOrderManager.getInstance().getBlockOrderList().contains(taskInfo.getOrderId())) {
                    intercept.setVisibility(View.VISIBLE);
                } else {
                    intercept.setVisibility(View.GONE);
                    findViewById(R.id.tv_remain_time).setVisibility(View.VISIBLE);
                    setViewText(R.id.tv_remain_time, DateUtils2.getTimeLeftFromNow(taskInfo.getShipmentEndTime(), getResources()));
                }
            } else {
                intercept.setVisibility(View.VISIBLE);
            }
            Logger.d("DeliveryDetailActivity", taskInfo.getDeviceNo() + "  " + taskInfo.getDeviceInfo());
            // The device row needs both the number and the info; either one empty hides the whole
            // row.
            if (CommonUtils.isEmpty(taskInfo.getDeviceNo()) || CommonUtils.isEmpty(taskInfo.getDeviceInfo())) {
                ll_device_info.setVisibility(View.GONE);
            } else {
                ll_device_info.setVisibility(View.VISIBLE);
                tv_device_no.setText(getString(R.string.hint_warm_box_no) + taskInfo.getDeviceNo());
                tv_device_info.setText(taskInfo.getDeviceInfo());
            }

            // Community-assembly orders get the invalid-order marker, matching the redelivery and
            // reject refusals in onClick.
            findViewById(R.id.iv_order_invalid).setVisibility(OrderTypeUtil.isCommunityPatchwork(taskInfo.getProductionType()) ? View.VISIBLE : View.GONE);
            tv_invoice.setVisibility(taskInfo.hasInvoiceInfo() ? View.VISIBLE : View.GONE);
            if (OrderTypeUtil.isOrderPlacementAndCompanyGroupPurchase(taskInfo.orderOrigin, taskInfo.tradeType)) {
                tvGroupPurchase.setVisibility(View.VISIBLE);
            } else {
                tvGroupPurchase.setVisibility(View.GONE);
            }
            if (OrderTypeUtil.isNotVIP(taskInfo.getCusLevel())) {
                tvVip.setVisibility(View.GONE);
            } else {
                tvVip.setVisibility(View.VISIBLE);
                tvVip.setData(taskInfo.getCusLevelName(), taskInfo.getCusLevelImg());
            }
            if (taskInfo.needNotCool()) {
                tvCool.setVisibility(View.GONE);
            } else {
                tvCool.setText(taskInfo.getCoolFlag());
                tvCool.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(taskInfo.getConfluenceCode())) {
                findViewById(R.id.tv_confluence_code).setVisibility(View.GONE);
            } else {
                findViewById(R.id.tv_confluence_code).setVisibility(View.VISIBLE);
                ((TextView)findViewById(R.id.tv_confluence_code)).setText(taskInfo.getConfluenceCode());
            }
            // Runs for both order types.
            updateButtonColors();
        }
    }

    /**
     * 设置商品列表
     *
     * @param task 任务
     */
    private void fillWareList(DeliveryTaskInfo task) {
        LinearLayout wareListLayout = (LinearLayout) findViewById(R.id.ll_ware_list);
        // Cleared first so rebinding through onRetry does not append a second copy of every row.
        wareListLayout.removeAllViews();
        List<Ware> wareList = task.getWares();
        if (wareList != null && wareList.size() > 0) {
            int wareCount = 0;
            for (Ware w : wareList) {
                // Wares with a zero or negative count are skipped and not counted.
                if (w.getWareNum() > 0) {
                    wareCount++;
                    LinearLayout wareItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.assignment_ware_item, null);
                    TextView tvWareName = (TextView) wareItem.findViewById(R.id.tv_ware_name);
                    ((TextView) wareItem.findViewById(R.id.tv_ware_num)).setText("x" + w.getWareNum());
                    String coolFlag = "";
                    if (w.needCool()) {
                        coolFlag = w.getCoolFlag();
                    }
                    // The trailing space separates the name from the cool flag, and every span
                    // starts at wareName.length(), so only the flag is restyled; for name "Milk"
                    // and flag "C" the text is "Milk C" and the spans cover index 5 to 6. Without
                    // cooling the flag is empty and the spans cover nothing.
                    String wareName = w.getWareName() + " ";
                    SpannableString str = new SpannableString(wareName + coolFlag);
                    str.setSpan(new AbsoluteSizeSpan(getDimen(R.dimen.small)), wareName.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new ForegroundColorSpan(Color.parseColor("#F7F7F7")), wareName.length(), str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    str.setSpan(new BackgroundColorSpan(Color.parseColor("#fcab53")), wareName.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvWareName.setText(str);
                    wareListLayout.addView(wareItem);
                }
            }

            // The section views are only made visible here, never hidden, so with no positive ware
            // they keep their layout visibility.
            if (wareCount > 0) {
                findViewById(R.id.ll_ware_list).setVisibility(View.VISIBLE);
                findViewById(R.id.v_ware_list).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_ware_label).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets fixed backgrounds on the reject and redelivery buttons regardless of which bottom bar
     * is visible.
     */
    private void updateButtonColors() {
        findViewById(R.id.btn_delivery_denied).setBackgroundColor(getResources().getColor(R.color.blue_transparent_50));
        findViewById(R.id.btn_delivery_again).setBackgroundColor(getResources().getColor(R.color.blue));
    }

    // 配送数量变化时关闭详情页
    private BroadcastReceiver numChangedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent || !intent.getAction().equals("com.priberix.dms.delivery_num_changed")) {
                return;
            }
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered, for example if initView did not run; catching it keeps super.onDestroy
            // reached.
            unregisterReceiver(numChangedReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
