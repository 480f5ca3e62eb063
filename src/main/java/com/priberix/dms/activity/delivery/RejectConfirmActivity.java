/*
 * Lets the user confirm that a delivery order is rejected. startAction passes the task as a
 * parcelable extra; initData reads it back along with the cached reject reasons, and initViews
 * sets up the container and then calls onLoadData. If the task is already intercepted, the
 * intercept reason is copied into operationRecords and the order details are shown; otherwise an
 * intercept-info request is sent with InterceptInfoCallback. Pressing confirm requires a reason in
 * operationRecords and may ask for a second confirmation; submitReject then copies the remark and
 * the records into the task and sends the rejection.
 */
package com.priberix.dms.activity.delivery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.manager.BasicDataHolder;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.OperationRecords;
import com.priberix.dms.model.basic.DMSBasicData;
import com.priberix.dms.model.basic.Reason;
import com.priberix.dms.model.dto.OrderInterceptInfo;
import com.priberix.dms.model.param.GoodsConfirmParam;
import com.priberix.dms.net.Api;
import com.priberix.dms.net.ApiRequest;
import com.priberix.dms.net.ParamFactory;
import com.priberix.dms.net.RequestSender;
import com.priberix.dms.service.DeliveryApi;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.TimeUtils;
import com.priberix.dms.util.ViewUtils;
import com.priberix.dms.widget.ReasonPickerDialog;

import java.util.List;

/**
 * 订单拒收确认
 */
public class RejectConfirmActivity extends BaseContainerActivity {

    /**
     * Task being rejected, read from the launching intent in initData; it stays null if the
     * activity was started without that extra.
     */
    DeliveryTaskInfo taskInfo;

    /**
     * Created on the first tap of the reason row and reused after that, so the change listener is
     * attached only once.
     */
    private ReasonPickerDialog reasonDialog;

    /**
     * Reasons taken from the cached basic data; this stays null when no basic data is loaded, and
     * checkRejectReasons treats null the same as an empty list.
     */
    List<Reason> rejectReasons;

    /**
     * Searched with String.contains for the task's vender id as text, so the match is on a
     * substring: with "101,202", an id of 202 matches.
     */
    String venderIds;

    /**
     * Holds the chosen reason and its key; hasRejectReason reads it, and submitReject hands it to
     * taskInfo.fillOperationRecords.
     */
    OperationRecords operationRecords;

    /**
     * The extra key must be the same string that initData reads back, or taskInfo will be null.
     */
    public static final void startAction(Context ctx, DeliveryTaskInfo taskInfo) {
        Intent intent = new Intent(ctx, RejectConfirmActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", taskInfo);
        ctx.startActivity(intent);
    }

    /**
     * Called from initViews with 0; the from value is not used here.
     */
    @Override
    protected void onLoadData(int from) {
        bindInterceptInfo();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.delivery_reject_confirm);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
        }
        // The holder may have no basic data yet, in which case rejectReasons keeps its null value.
        DMSBasicData basicData = BasicDataHolder.getInstance().getBasicData();
        if (basicData != null) {
            rejectReasons = basicData.getRejectReasons();
        }
        // A new records object is made each time the activity is created, so a reason chosen on an
        // earlier screen does not carry over.
        operationRecords = new OperationRecords();
        Logger.i("RejectConfirmActivity", "goto reject, taskInfo:" + taskInfo);
    }

    @Override
    protected void initViews() {
        initContainer(3, R.id.frame_del_rej_con);
        // Runs after the content view exists, because bindInterceptInfo looks up views by id and
        // writes into them.
        onLoadData(0);
    }

    @Override
    protected void bindListeners() {
        findViewById(R.id.btn_reject_confirm).setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        return View.inflate(context, R.layout.activity_delivery_reject_confirm, null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rv_reject_reason:
                // 选择拒收原因
                if (reasonDialog == null) {
                    reasonDialog = new ReasonPickerDialog(this, rejectReasons, null);
                    reasonDialog.setOnChangeListener(new ReasonChangeListener(this));
                }
                reasonDialog.show();
                break;
            case R.id.btn_reject_confirm:
                // 确定拒收
                Logger.e("RejectConfirmActivity", "rv_reject_confirm");
                // A non-empty reason is required; without one a long toast asks for it and nothing
                // is sent.
                if (hasRejectReason()) {
                    Logger.e("RejectConfirmActivity", "1");
                    // The vender id is turned into a string by appending ""; on a match a dialog
                    // warns that no refund will be made and passes the choice to ConfirmListener
                    // or CancelListener, otherwise the rejection is sent at once.
                    if (!ViewUtils.isEmpty(venderIds) && venderIds.contains(taskInfo.getVenderId() + "")) {
                        Logger.e("RejectConfirmActivity", "2");
                        AlertDialog.Builder ab = new AlertDialog.Builder(context);
                        ab.setMessage("您选择的拒收原因将不会给客户退款，请再次确认");
                        ab.setTitle("提示");
                        ab.setPositiveButton("确认无误", new ConfirmListener(this));
                        ab.setNegativeButton("返回修改", new CancelListener(this));
                        ab.create().show();
                    } else {
                        submitReject();
                    }
                } else {
                    showToastSafe(R.string.reject_reason_select_tips, Toast.LENGTH_LONG);
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty comment leaves any remark already on the task unchanged; the records are filled
     * into the task before rejectDelivery so that the request carries the reason.
     */
    final void submitReject() {
        EditText et = (EditText) findViewById(R.id.et_comment);
        String remark = et.getText().toString();
        if (!TextUtils.isEmpty(remark)) {
            taskInfo.setRemark(remark);
        }
        taskInfo.fillOperationRecords(operationRecords);
        DeliveryApi.getInstance().rejectDelivery(taskInfo, new RejectCallback(this));
    }

    /**
     * The button is green when a reason is set and 50% transparent green when none is set, with
     * white text either way; it stays clickable, and onClick enforces the reason.
     */
    final void updateConfirmButton() {
        boolean hasReason = hasRejectReason();
        Button confirmButton = (Button) findViewById(R.id.btn_reject_confirm);
        confirmButton.setBackgroundColor(getResources().getColor(
                hasReason ? R.color.green : R.color.green_transparent_50));
        confirmButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * A null reason and an empty reason both count as no reason.
     */
    private boolean hasRejectReason() {
        return !TextUtils.isEmpty(operationRecords.getRejectReason());
    }

    /**
     * Shows the no-reason dialog only when the list is null or empty; NoReasonDialogListener
     * receives its events.
     */
    private void checkRejectReasons() {
        if (rejectReasons == null || rejectReasons.size() == 0) {
            DialogUtils.showCommonDialog(this, null, getString(R.string.common_tip_no_reject_reason),
                    new NoReasonDialogListener(this));
        }
    }

    /**
     * checkRejectReasons runs even when taskInfo is null; only the detail binding is skipped.
     */
    final void bindTaskInfo() {
        checkRejectReasons();
        if (taskInfo != null) {
            // 发票
            findViewById(R.id.tv_invoice).setVisibility(taskInfo.getInvoiceInfo() == null ? View.INVISIBLE : View.VISIBLE);
            setTextById(R.id.tv_orderno, String.valueOf(taskInfo.getOrderId()));
            setTextById(R.id.tv_name, String.valueOf(taskInfo.getCustomerName()));
            setTextById(R.id.tv_phone, String.valueOf(taskInfo.getCustomerTel()));
            setTextById(R.id.tv_location, String.valueOf(taskInfo.getCustomerAddr()));
            setTextById(R.id.tv_time_left,
                    TimeUtils.getTimeLeftFromNow(taskInfo.getDeliveryEndTime(), getResources()));
            // The underline and click listener mark the phone number as tappable.
            ViewUtils.addUnderline((TextView) findViewById(R.id.tv_phone));
            findViewById(R.id.tv_phone).setOnClickListener(new PhoneClickListener(this));
        }
    }

    private void bindInterceptInfo() {
        // An intercept value of 1 fixes the reason: the dropdown arrow is hidden and the intercept
        // reason is shown and stored as the reject reason.
        if (taskInfo.getIntercept() == 1) {
            findViewById(R.id.iv_down).setVisibility(View.GONE);
            setTextById(R.id.tv_reject_reason, String.valueOf(taskInfo.getInterceptReason()));
            // The intercept code must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            operationRecords.setRejectReasonKey(Integer.parseInt(taskInfo.getInterceptCode()));
            operationRecords.setRejectReason(taskInfo.getInterceptReason());
            bindTaskInfo();
            updateConfirmButton();
        } else {
            // On this path the details and the button state are not bound here; a progress dialog
            // is shown, and the order id is posted as a string with OrderInterceptInfo as the
            // expected response type.
            showDialog();
            RequestSender.getInstance().send(
                    new ApiRequest(context, Api.POST,
                            OrderInterceptInfo.class, ParamFactory.setParams(new GoodsConfirmParam(taskInfo
                                    .getOrderId() + "")), new InterceptInfoCallback(this)));
        }
    }

    /**
     * Ids that are missing or that are not TextViews are skipped, and null or empty text is set as
     * "".
     */
    private void setTextById(int id, String text) {
        View v = findViewById(id);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }
}
