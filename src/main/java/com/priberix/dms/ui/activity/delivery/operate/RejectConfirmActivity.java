/*
 * Lets a courier confirm that a delivery order was rejected, recording the reason, an optional
 * remark and the server time on the order before submitting it. startAction puts the task into the
 * intent and initView reads it back. initContent loads the rejection reasons behind a loading
 * dialog, and loadRefuseReasons then creates the operation records and binds the screen. The
 * reason comes from the picker, or from the task itself for intercepted orders. Confirming runs
 * submitRejection, then a location check, then a server time fetch, then rejectDelivery, and
 * finally onRejectResult, which posts an event and returns to DeliveryActivity.
 */
package com.priberix.dms.ui.activity.delivery.operate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.priberix.dms.R;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.event.RejectDeliveryEvent;
import com.priberix.dms.model.basic.Reason;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.response.OperationRecords;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.HttpMethod;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper;
import com.priberix.dms.ui.activity.helper.LocationHelper;
import com.priberix.dms.ui.base.AutoHideKeyBoardBaseActivity;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 拒收确认
 */
public class RejectConfirmActivity extends AutoHideKeyBoardBaseActivity {

    /**
     * Read from the intent in initView; before submission it receives the remark and the operation
     * records, and on success it is wrapped in the posted RejectDeliveryEvent.
     */
    private DeliveryTaskInfo taskInfo;
    private TextView callView;
    /**
     * Null until getRefuseData emits; loadRefuseReasons then replaces null with an empty list, and
     * the picker indexes into it by the selected position.
     */
    private List<Reason> reasons;
    /**
     * Created only in loadRefuseReasons, so it is null until the reasons arrive; hasRejectReason
     * treats null as having no reason. It collects the reason key and text and the process time.
     */
    private OperationRecords records;

    /**
     * The task travels as a Parcelable extra under the same key initView reads, so the cast needs
     * DeliveryTaskInfo to be Parcelable or it throws ClassCastException.
     */
    public static final void startAction(Context context, DeliveryTaskInfo taskInfo) {
        Intent intent = new Intent(context, RejectConfirmActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", (Parcelable) taskInfo);
        context.startActivity(intent);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_delivery_reject_confirm, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.delivery_reject_confirm);
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Sets the class loader used to unmarshal the extras so that DeliveryTaskInfo can be
        // rebuilt from the parcel.
        intent.setExtrasClassLoader(DeliveryTaskInfo.class.getClassLoader());
        taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
        Logger.i("RejectConfirmActivity", "goto reject, taskInfo:" + taskInfo);
    }

    @Override
    protected void initContent() {
        rejectReasonView = findViewById(R.id.tv_reject_reason);
        callView = findViewById(R.id.delivery_attempt_call);
        callView.setVisibility(View.VISIBLE);
        findViewById(R.id.rl_call_phone).setVisibility(View.GONE);

        // This dialog stays up until loadRefuseReasons dismisses it once the reasons have loaded.
        showDialogNoCancel();
        addDisposable(BasicDataManager.getInstance().getRefuseData(activity, 1).subscribe((refuseReasons -> {
            loadRefuseReasons(refuseReasons);
        })));
    }

    /**
     * The raw List is stored into the List<Reason> field unchecked, so its elements are assumed to
     * be Reason objects.
     */
    private void loadRefuseReasons(List reasons) {
        dismissLoadingDialog();
        this.reasons = reasons;
        if (this.reasons == null) {
            this.reasons = new ArrayList<>();
        }
        records = new OperationRecords();
        bindInterceptState();
    }

    @Override
    protected void initListener() {
        // The reason row gets its listener only in bindInterceptState, and only for orders that
        // are not intercepted.
        findViewById(R.id.btn_reject_confirm).setOnClickListener(this);
        callView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // Only reachable for orders that are not intercepted, since only then is this row
            // given a click listener.
            case R.id.ll_reject_reason:
                hideKeyboard();
                showReasonPicker();
                break;
            case R.id.btn_reject_confirm:
                Logger.e("RejectConfirmActivity","rv_reject_confirm");
                // The button stays clickable when it is shown pale, so the reason is checked again
                // here.
                if (hasRejectReason()) {
                    Logger.e("RejectConfirmActivity","1");
                    submitRejection();
                } else {
                    showToastSafe(R.string.reject_reason_select_tips, Toast.LENGTH_SHORT);
                }
                break;
            case R.id.delivery_attempt_call:
                hideKeyboard();
                showScreenDialog();
                // Asks the server for a number to call for this order and dials it. Null data
                // dismisses the dialog without dialing. On error, DateUtils2.tip may consume the
                // message; otherwise the consignee's own phone is dialed instead.
                RequestBuilder builder = new RequestBuilder(activity, "https://open.retail.example/app/proxy", NumCallResponse.class,
                        RequestFactory.CallRequest.setParams(new NumCallParam(taskInfo.getOrderId())), new ResultCallback<NumCallResponse>() {
                    @Override
                    public void onResult(NumCallResponse data) {
                        dismissLoadingDialog();
                        if (data != null) {
                            CommonUtils.openDialer(activity, data.callNumber);
                        }
                    }

                    @Override
                    public void onResultError(String code, String message) {
                        dismissLoadingDialog();
                        if (DateUtils2.tip(RejectConfirmActivity.this, message)) {
                            return;
                        }
                        CommonUtils.openDialer(activity, taskInfo.getConsigneePhone());
                    }
                });
                builder.setHttpMethod(HttpMethod.POST);
                RequestManager.getInstance().send(builder);
                break;
        }
    }

    private void submitRejection() {
        String remark = ((EditText) findViewById(R.id.reject_remark_input)).getText().toString();
        // An empty remark leaves the task's existing remark unchanged instead of clearing it.
        if (!TextUtils.isEmpty(remark)) {
            taskInfo.setRemark(remark);
        }
        // Records are copied again in rejectDelivery, once the process time is set.
        taskInfo.fillOperationRecords(records);
        // The rejection continues only if LocationHelper runs this Runnable.
        LocationHelper.checkLocationMoreThan(this, taskInfo,getString(R.string.delivery_denied), new Runnable() {
            @Override
            public void run() {
                fetchServerTimeThenReject();
            }
        });
    }

    private void fetchServerTimeThenReject() {
        // The dialog stays up through the time fetch and the submission; onRejectResult dismisses
        // it.
        showScreenDialog();
        // The server time must be fetched first. rejectDelivery reads it back from
        // BasicDataManager, not from the emitted value.
        addDisposable(BasicDataManager.getInstance().getServeCurrentTime(activity, 1).subscribe((serverTime -> {
            rejectDelivery(serverTime);
        })));
    }

    private void rejectDelivery(Long serverTime) {
        // The process time must be set before the records are copied onto the task again, or the
        // submitted task would lack it.
        records.setProcessTime(BasicDataManager.getInstance().getServerTime());
        taskInfo.fillOperationRecords(records);
        DeliveryManager.getInstance().rejectDelivery(taskInfo, (success, result) -> {
            onRejectResult(success, result);
        });
    }

    /**
     * success is true when the rejection went through. On failure, result.toString() is shown,
     * so result must not be null.
     */
    private void onRejectResult(boolean success, Object result) {
        dismissLoadingDialog();
        if (success) {
            showToastSafe(R.string.reject_success, Toast.LENGTH_SHORT);
            RejectDeliveryEvent task = new RejectDeliveryEvent(taskInfo);
            EventBus.getDefault().post(task);
            // checkLastOrderToRelax picks between two continuations, and both of them start
            // DeliveryActivity.
            DeliveryManager.getInstance().checkLastOrderToRelax(this, () ->{
                returnToDeliveryRelaxed();
            }, () ->{
                returnToDelivery();
            });
        } else {
            showErrorToastSafe(result.toString());
        }
    }

    private void returnToDelivery() {
        DeliveryActivity.startAction(this);
    }

    private void returnToDeliveryRelaxed() {
        DeliveryActivity.startAction(this);
    }

    /**
     * Built on first use and then reused; the reasons list is bound to it once, when it is built.
     */
    OptionsPickerView reasonPicker;
    TextView rejectReasonView;
    private void showReasonPicker() {

        // With no reasons there is nothing to pick, so an error toast is shown instead of the
        // picker.
        if (reasons == null || reasons.isEmpty() ) {
            ToastUtils.showErrorShortToast(R.string.hint_reject_reason_no);
            return;
        }
        if (reasonPicker != null) {
            reasonPicker.show();
            return;
        }

        reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options2, View v) {
                //返回的分别是三个级别的选中位置
                String reasonText = reasons.get(options1).getPickerViewText();
                // Integer.decode accepts decimal, 0x hex and leading-zero octal text, so "12"
                // gives 12 and "012" gives 10. Non-numeric keys throw NumberFormatException.
                int reasonCode = Integer.decode(reasons.get(options1).getReasonKey());
                records.setRejectReasonKey(reasonCode);
                records.setRejectReason(reasonText);
                rejectReasonView.setText(reasonText);
                // Recolors the confirm button now that a reason text is set.
                updateSubmitButton();
            }
        }).setTitleText(getString(R.string.hint_reject_reason_title))
                .setCancelColor(getResources().getColor(R.color.green))
                .setSubmitColor(getResources().getColor(R.color.green))
                .setDividerColor(0xffcccccc)// 分割线颜色
                .setOutSideCancelable(true)
                .setTextColorCenter(Color.BLACK)// 设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        reasonPicker.setPicker(reasons);
        reasonPicker.show();
    }

    private void bindInterceptState() {
        // For an intercepted order (intercept 1) the reason is fixed from the task. The arrow is
        // hidden and the row gets no listener, and interceptCode must parse as an int. Otherwise
        // the arrow shows and the row opens the picker.
        if (taskInfo.getIntercept() == 1) {
            findViewById(R.id.iv_down).setVisibility(View.GONE);
            setViewText(R.id.tv_reject_reason, String.valueOf(taskInfo.getInterceptReason()));
            records.setRejectReasonKey(Integer.parseInt(taskInfo.getInterceptCode()));
            records.setRejectReason(taskInfo.getInterceptReason());
            bindTaskInfo();
            updateSubmitButton();
        } else {
            findViewById(R.id.iv_down).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_reject_reason).setOnClickListener(this);
            bindTaskInfo();
            updateSubmitButton();
        }
    }

    private void bindTaskInfo() {
        // Runs in both intercept branches, so an empty reason list always shows the dialog that
        // closes this screen.
        checkReasonsAvailable();
        if (taskInfo != null) {
            findViewById(R.id.ll_receipter_invoice_address).setVisibility(taskInfo.hasInvoiceInfo() ? View.VISIBLE : View.GONE);
            setViewText(R.id.reject_order_num, taskInfo.getOrderId());
            setViewText(R.id.consignee, String.valueOf(taskInfo.getConsigneeRealName()));
            setViewText(R.id.consignee_phone, String.valueOf(taskInfo.getCustomerHidingTel()));
            setViewText(R.id.consignee_address, String.valueOf(taskInfo.getConsigneeAddress()));
            DeliveryOrderHelper.ifSetupPkgNum((TextView) findViewById(R.id.page_title_pkg), taskInfo.packNum);
            TextView timeoutView = findViewById(R.id.order_delivery_timeout);
            // Not intercepted and on the block list shows the timeout marker. Not intercepted and
            // not blocked shows the time left until the shipment end time instead. Any other
            // intercept value shows the timeout marker.
            if (taskInfo.getIntercept() ==0) {
                if (BlockOrderManager.getInstance().getBlockOrderList().contains(taskInfo.getOrderId())) {
                    timeoutView.setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.order_timeleft).setVisibility(View.VISIBLE);
                    setViewText(R.id.order_timeleft, DateUtils2.getTimeLeftFromNow(taskInfo.getShipmentEndTime(), getResources()));
                    timeoutView.setVisibility(View.GONE);
                }
            }else {
                timeoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateSubmitButton() {
        boolean hasRejectReason = hasRejectReason();
        Button button = findViewById(R.id.btn_reject_confirm);
        // Full green once a reason exists and half-transparent green before that; the text is
        // always white.
        button.setBackgroundColor(getResources().getColor(hasRejectReason ? R.color.green : R.color.green_transparent_50));
        button.setTextColor(getResources().getColor(R.color.white));
    }

    private boolean hasRejectReason() {
        // A reason counts as present only once records exists and its reason text is non-empty.
        return records != null && !TextUtils.isEmpty(records.getRejectReason());
    }

    private void checkReasonsAvailable() {
        if (reasons == null || reasons.size() == 0) {
            // A dialog with no title whose confirm action closes the activity, since a rejection
            // can't be recorded without a reason.
            DialogUtils.showCommonSingleDialog(this, null, getString(R.string.common_tip_no_reject_reason), null, view -> {
                onNoReasonDialogConfirm(view);
            });
        }
    }

    private void onNoReasonDialogConfirm(View view) {
        finish();
    }

}
