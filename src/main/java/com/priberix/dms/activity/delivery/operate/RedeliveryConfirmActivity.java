/*
 * Lets a courier record a redelivery for one delivery task: it shows the order details, offers
 * pickers for a redelivery reason and a date/time slot, can ask the server to call or text the
 * customer, and submits the result through DeliveryService. registerObservers reads the task from
 * the launching intent and fills the reason and date lists from cached basic data. When the
 * network is up, it replaces the date list with the server's list for this order. filterTimeSpans
 * then builds the per-date slot lists and checkRedeliveryData closes the page if anything is
 * missing. Both pickers write into the shared operationRecords, updateConfirmButton recolours the
 * confirm button after each choice, and submitRedelivery copies those records into taskInfo before
 * sending.
 */
package com.priberix.dms.activity.delivery.operate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.priberix.dms.R;
import com.priberix.dms.activity.delivery.DeliveryActivity;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.DMSApp;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.manager.AppDataManager;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.OperationRecords;
import com.priberix.dms.model.basic.DMSBasicData;
import com.priberix.dms.model.basic.Reason;
import com.priberix.dms.model.basic.RedeliveryTimeSpansBean;
import com.priberix.dms.model.basic.StoreRedeliverTimeListBean;
import com.priberix.dms.model.basic.TimeSpans;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.param.NumSmsParam;
import com.priberix.dms.model.param.RedeliverTimesParam;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.service.DeliveryService;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.LocationHelper;
import com.priberix.dms.util.TimeUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 再投信息填写
 */
public class RedeliveryConfirmActivity extends BaseContainerActivity {
    /**
     * Task being redelivered, read from the intent extra written by startAction; it is also
     * updated in place and sent back to DeliveryService on submit.
     */
    private DeliveryTaskInfo taskInfo;
    /**
     * Read once when the activity is created; if it is null, registerObservers starts with empty
     * reason and date lists.
     */
    private DMSBasicData basicData = AppDataManager.getInstance().getBasicData();
    /**
     * First picker column: one entry per redelivery date. Entries are removed by filterTimeSpans
     * if null.
     */
    List<RedeliveryTimeSpansBean> redeliverTimeSpans;
    /**
     * Second picker column, kept parallel to redeliverTimeSpans: index i holds the time slots of
     * date i, so a picker index pair (date, slot) reads straight from both lists.
     */
    private List<List<TimeSpans>> timeSpanGroups = new ArrayList<>();
    private List<Reason> redeliverReasons;
    OptionsPickerView timePicker;
    OptionsPickerView reasonPicker;
    /**
     * Collects reason key, reason text, date and time from the pickers; stays null when the intent
     * carries no task, which keeps isRedeliverInfoComplete false.
     */
    private OperationRecords operationRecords;

    /**
     * Call and SMS entries, shown or hidden per partner configuration in initViews.
     */
    private TextView callView, smsView;

    /**
     * 安全地设置 TextView 文本
     */
    private void setTextIfPresent(int rootPid, String value) {

        // Leaves the screen unchanged if the id is missing from this layout or is not a TextView.
        View view = findViewById(rootPid);
        if (view == null || !(view instanceof TextView)) {
            return;
        }
        TextView tv = (TextView) view;

        // A null or empty value is shown as an empty string.
        value = TextUtils.isEmpty(value) ? "" : value;
        tv.setText(value);

    }

    /**
     * 剔除为空的日期项，并收集每个日期下的时间段
     */
    private void filterTimeSpans() {

        // Null dates are gathered first and removed after the loop, because removing from the list
        // while iterating over it would throw ConcurrentModificationException.
        List<RedeliveryTimeSpansBean> removeRedeliverTimeSpans = new ArrayList<RedeliveryTimeSpansBean>();
        for (RedeliveryTimeSpansBean redeliveryTimeSpansBean : redeliverTimeSpans) {

            if (redeliveryTimeSpansBean == null) {
                removeRedeliverTimeSpans.add(redeliveryTimeSpansBean);
            } else {

                List<TimeSpans> timeSpans = redeliveryTimeSpansBean.getTimeSpans();
                // A date with no slot list gets an empty list so the groups stay aligned index by
                // index with the surviving dates; skipping it would shift every later date onto
                // the wrong slots.
                if (timeSpans == null) {
                    timeSpans = new ArrayList<>();
                }
                timeSpanGroups.add(timeSpans);
            }
        }
        redeliverTimeSpans.removeAll(removeRedeliverTimeSpans);

        // Run after filtering so the emptiness checks see the final lists.
        checkRedeliveryData();

    }

    /**
     * 显示时间选择器
     */
    private void showTimePicker() {
        // Guards against an empty first column, which the picker cannot show; checkRedeliveryData
        // normally closes the page before this can happen.
        if (redeliverTimeSpans == null || redeliverTimeSpans.isEmpty() || timeSpanGroups == null || timeSpanGroups.isEmpty()) {
            showToastSafe("再投时间没获取到，请联系管理员");
            return;
        }

        // The picker is built once on first use and reused afterwards, so its options come from
        // the lists as they were when it was built.
        if (timePicker != null) {
            timePicker.show();
        } else {
            timePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {

                    // options1 indexes the date list; options2 indexes the slot list of that same
                    // date.
                    String deliveryDate = redeliverTimeSpans.size() > 0 ? redeliverTimeSpans.get(options1).getPickerViewText() : "";
                    // A date with no slots gives an empty time, so the shown text becomes the date
                    // followed by a single space.
                    String deliveryTime = timeSpanGroups.size() > 0 && timeSpanGroups.get(options1).size() > 0 ? timeSpanGroups.get(options1).get(options2).getPickerViewText() : "";
                    String redeliveryTimeText = deliveryDate + " " + deliveryTime;

                    // Past dates are refused and nothing is stored, so the previous choice, if
                    // any, stays in operationRecords.
                    if (TimeUtils.isBeforeToday(deliveryDate)) {
                        // 不能选择今天以前的日期
                        showToastSafe(getString(R.string.redelivery_invalid_time), 0);
                        return;
                    }

                    // For a later date any slot is accepted. For today, the slot is refused unless
                    // TimeUtils.timeBeforePeriod accepts the current time against the chosen slot
                    // text.
                    if (!TimeUtils.isToday(deliveryDate)) {
                        // 时间在今天以后，直接显示, 跳过下面的判断
                    } else if (!TimeUtils.timeBeforePeriod(System.currentTimeMillis(), deliveryTime)) {
                        showToastSafe(getString(R.string.redelivery_invalid_time), 0);
                        return;
                    }
                    // Only a valid choice reaches here; the stored date is what
                    // isRedeliverInfoComplete checks.
                    operationRecords.setRedeliverTime(deliveryTime);
                    operationRecords.setRedeliverDate(deliveryDate);
                    ((TextView) findViewById(R.id.tv_redelivery_time)).setText(redeliveryTimeText);
                    updateConfirmButton();
                }
            }).setTitleText("再投时间").setCancelColor(getResources().getColor(R.color.green)).setSubmitColor(getResources().getColor(R.color.green)) //设置确定按钮颜色
                    .setDividerColor(Color.LTGRAY).setOutSideCancelable(false).setTextColorCenter(Color.BLACK) //设置选中项的颜色
                    .setContentTextSize(20).isRestoreItem(true).build();
            timePicker.setPicker(redeliverTimeSpans, timeSpanGroups);
            timePicker.show();
        }
    }

    /**
     * 显示再投原因选择器
     */
    private void showReasonPicker() {
        // With no reasons there is nothing to pick; the user is told and the picker is not built.
        if (redeliverReasons == null || redeliverReasons.isEmpty()) {
            showToastSafe("再投原因没获取到，请联系管理员");
            return;
        }

        if (reasonPicker != null) {
            reasonPicker.show();
        } else {
            reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The visible reason text is saved as well as its key so both travel with the
                    // operation records.
                    String text = redeliverReasons.size() > 0 ? redeliverReasons.get(options1).getPickerViewText() : "";

                    // The key string is parsed with Integer.decode, so decimal, "0x" hexadecimal
                    // and leading-zero octal forms are all read as numbers; a key of 0 is treated
                    // as "no reason" by isRedeliverInfoComplete.
                    int reasonKey = Integer.decode(redeliverReasons.get(options1).getReasonKey());

                    operationRecords.setRedeliverReasonKey(reasonKey);
                    operationRecords.setRedeliverReason(text);
                    updateConfirmButton();
                    ((TextView) findViewById(R.id.tv_redelivery_reason)).setText(text);
                }
            }).setTitleText("再投原因").setCancelColor(getResources().getColor(R.color.green)).setSubmitColor(getResources().getColor(R.color.green)) //设置确定按钮颜色
                    .setDividerColor(Color.LTGRAY).setTextColorCenter(Color.BLACK) //设置选中项的颜色
                    .setContentTextSize(20).setOutSideCancelable(false).build();
            reasonPicker.setPicker(redeliverReasons);
            reasonPicker.show();
        }
    }

    /**
     * 提交再投请求
     */
    private void submitRedelivery() {
        // An empty comment leaves any remark already on the task untouched instead of clearing it.
        String comment = ((EditText) findViewById(R.id.et_comment)).getText().toString();
        if (!TextUtils.isEmpty(comment)) {
            taskInfo.setRemark(comment);
        }

        // Uses the server clock from AppDataManager rather than the device clock as the processing
        // time.
        operationRecords.setRedeliverProcessTime(AppDataManager.getInstance().getServerTime());

        // The courier's current position is recorded as the delivery location of this redelivery.
        taskInfo.setDeliveredLat(LocationHelper.getInstance().getLatitude());
        taskInfo.setDeliveredLng(LocationHelper.getInstance().getLongitude());
        // Must run after the records are complete, because the task carries them to deliveryAgain.
        taskInfo.fillOperationRecords(operationRecords);

        // A dialog the user cannot cancel blocks double submission until the callback dismisses
        // it.
        showDialogNoCancel();

        DeliveryService.getInstance().deliveryAgain(taskInfo, new DeliveryService.Callback() {
            @Override
            public void onCallback(boolean isSuccess, Object attach) {
                dismissDialog();
                if (isSuccess) {
                    showToastSafe(R.string.redelivery_success, 0);
                    // 通知首界面数量改变
                    sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));

                    // The same action is passed for both outcomes of checkLastOrderToRelax, so
                    // either way the user ends up on DeliveryActivity.
                    Runnable defaultCallback = new Runnable() {
                        @Override
                        public void run() {
                            DeliveryActivity.startAction(RedeliveryConfirmActivity.this);
                        }
                    };

                    DeliveryService.getInstance().checkLastOrderToRelax(RedeliveryConfirmActivity.this, defaultCallback, defaultCallback);
                } else {
                    // On failure the page stays open with all choices kept, so the user can retry.
                    showToastSafe(R.string.common_operation_fail_time, 1);
                }
            }
        });
    }

    /**
     * 检查所需数据，数据获取不全时提示并关闭页面
     */
    private void checkRedeliveryData() {

        // Checks run in order (reasons, then dates, then time groups) and only the first missing
        // item is reported; null means all three are present.
        String errTips = redeliverReasons == null || redeliverReasons.size() == 0 ? getString(R.string.common_tip_no_redelivery_reason)
                : redeliverTimeSpans == null || redeliverTimeSpans.size() == 0 ? getString(R.string.common_tip_no_delivery_date)
                : (timeSpanGroups == null || timeSpanGroups.size() == 0) ? getString(R.string.common_tip_no_delivery_time)
                : null;

        if (!TextUtils.isEmpty(errTips)) {
            // The dialog's button closes the page, since a redelivery cannot be recorded without
            // this data.
            DialogUtils.showCommonDialog(this, null, errTips, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * Entry point for other screens; the extra key must match the one read in registerObservers.
     */
    public static final void startAction(Context context, DeliveryTaskInfo taskInfo) {
        Intent intent = new Intent(context, RedeliveryConfirmActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", taskInfo);
        context.startActivity(intent);
    }

    /**
     * Delivery info
     */
    private void bindTaskInfo() {
        if (taskInfo != null) {

            // The invoice marker uses INVISIBLE rather than GONE, so the layout keeps its space
            // when there is no invoice.
            findViewById(R.id.tv_invoice).setVisibility(taskInfo.getInvoiceInfo() == null ? View.INVISIBLE : View.VISIBLE);

            setTextIfPresent(R.id.tv_orderno, String.valueOf(taskInfo.getOrderId()));
            setTextIfPresent(R.id.tv_name, String.valueOf(taskInfo.getCustomerRealName()));
            setTextIfPresent(R.id.tv_phone, String.valueOf(taskInfo.getCustomerHidingTel()));
            setTextIfPresent(R.id.tv_location, String.valueOf(taskInfo.getCustomerAddr()));
            // Shows the time left until the task's delivery end time, formatted by TimeUtils with
            // this activity's resources.
            setTextIfPresent(R.id.tv_time_left, TimeUtils.getTimeLeftFromNow(taskInfo.getDeliveryEndTime(), getResources()));

            CommonUtils.addUnderline((TextView) findViewById(R.id.tv_phone));
            findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Only the colour changes with completeness; the button stays clickable and onClick re-checks
     * before submitting.
     */
    private void updateConfirmButton() {
        boolean isComplete = isRedeliverInfoComplete();
        Button btn = (Button) findViewById(R.id.btn_redelivery_confirm);
        btn.setBackgroundColor(getResources().getColor(isComplete ? R.color.green : R.color.green_transparent_50));
        btn.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 检查所填信息是否完整, 再投原因, 再投日期
     */
    private boolean isRedeliverInfoComplete() {

        // Complete means a non-zero reason key and a non-empty date; the time slot is not checked
        // here.
        return operationRecords != null
                && !(operationRecords.getRedeliverReasonKey() == 0 || TextUtils.isEmpty(operationRecords.getRedeliverDate()));
    }

    @Override
    protected void loadData(int loadType) {
        // With no task, bindTaskInfo does nothing and the button shows the incomplete colour.
        bindTaskInfo();
        updateConfirmButton();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.redelivery_confirm);
    }

    @Override
    protected void registerObservers() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing task returns early below, which also skips creating operationRecords.
            taskInfo = (DeliveryTaskInfo) intent.getParcelableExtra("com.priberix.dms.delivery_task_info");

            Logger.i("RedeliveryConfirmActivity", "goto redelivery, taskInfo:" + taskInfo);
            if (taskInfo == null) {
                return;
            }

            // 基础数据已经获取到
            if (basicData != null) {
                redeliverReasons = basicData.getRedeliverReasons();
                // Time spans are looked up by the task's store id and trade type.
                redeliverTimeSpans = basicData.getRedeliverTimeByStore(taskInfo.getErpStoreId(), taskInfo.getTradeType());
            }

            // 初始化数据,防止 NPE
            if (redeliverTimeSpans == null) {
                redeliverTimeSpans = new ArrayList<RedeliveryTimeSpansBean>();
            }

            if (redeliverReasons == null) {
                redeliverReasons = new ArrayList<Reason>();
            }

            // When online, the server's per-order time list replaces the cached one; on a request
            // error or offline, the cached list is used. filterTimeSpans runs on every path, so
            // the checks always happen.
            if (CommonUtils.isNetworkAvailable(DMSApp.getContext())) {
                showDialogNoCancel();
                RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.REDELIVER_TIMES.url, StoreRedeliverTimeListBean.class, ApiEndpoints.REDELIVER_TIMES.setParams(new RedeliverTimesParam(taskInfo.getOrderId() + "")), new ResultCallback<StoreRedeliverTimeListBean>() {

                    @Override
                    public void onResult(StoreRedeliverTimeListBean bean) {
                        dismissDialog();

                        //  门店再投时间段
                        List<RedeliveryTimeSpansBean> retList = bean.getRedeliveryTimeSpans();

                        // The list is cleared and refilled in place rather than reassigned.
                        redeliverTimeSpans.clear();
                        redeliverTimeSpans.addAll(retList);
                        filterTimeSpans();
                    }

                    @Override
                    public void onResultError(String errcode, String errMsg) {
                        dismissDialog();
                        filterTimeSpans();
                    }
                }));
            } else {
                filterTimeSpans();
            }
        }
        // Created only when the intent carries a task, after the data load has been started;
        // picker callbacks write into it.
        operationRecords = new OperationRecords();
    }

    @Override
    protected void initViews() {
        // Passes a count of 3 and the frame id R.id.frame_redeli_con to setupSlashLayout.
        setupSlashLayout(3, R.id.frame_redeli_con);
        callView = (TextView) findViewById(R.id.tv_call);
        smsView = (TextView) findViewById(R.id.tv_sms);
        // With no partner configuration both contact options are hidden; otherwise a value of 0
        // hides each one separately.
        if (app.getPartnerConfigs() == null) {
            smsView.setVisibility(View.GONE);
            callView.setVisibility(View.GONE);
        } else {
            if (app.getPartnerConfigs().makingCalls == 0) {
                callView.setVisibility(View.GONE);
            } else {
                callView.setVisibility(View.VISIBLE);
            }
            if (app.getPartnerConfigs().sendMessage == 0) {
                smsView.setVisibility(View.GONE);
            } else {
                smsView.setVisibility(View.VISIBLE);
            }
        }
        // Binds the task details and sets the initial button colour right after the views are
        // found.
        loadData(0);
    }

    @Override
    protected void initData() {
        // This activity is the click listener for all five views; onClick tells them apart by id.
        findViewById(R.id.rv_redelivery_reason).setOnClickListener(this);
        findViewById(R.id.rv_redelivery_time).setOnClickListener(this);
        findViewById(R.id.btn_redelivery_confirm).setOnClickListener(this);
        callView.setOnClickListener(this);
        smsView.setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_redelivery_confirm, null);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this switch handles the views of this
        // screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_redelivery_confirm:
                // The check is repeated here because the button only looks disabled.
                if (isRedeliverInfoComplete()) {
                    submitRedelivery();
                } else {
                    // 填入的信息不完整，禁止提交
                    showToastSafe(R.string.redelivery_not_select_tips, 1);
                }
                break;
            case R.id.rv_redelivery_reason:
                // 再投原因
                showReasonPicker();
                break;
            case R.id.rv_redelivery_time:
                // 再投时间
                showTimePicker();
                break;
            //拨打电话
            case R.id.tv_call:
                showDialog();
                // Asks the server for a number to dial for this order, sent as a POST.
                ApiRequest callRequest = new ApiRequest(activity, ApiEndpoints.CALL_NUMBER.url, NumCallResponse.class, ApiEndpoints.CALL_NUMBER.setParams(new NumCallParam(taskInfo.getOrderId())), new ResultCallback<NumCallResponse>() {

                    @Override
                    public void onResult(NumCallResponse response) {
                        dismissDialog();
                        if (response != null) {
                            CommonUtils.openDialer(activity, response.callNumber);
                        }
                    }

                    @Override
                    public void onResultError(String errcode, String errMsg) {
                        dismissDialog();
                        // If TimeUtils.tip handles the error message, nothing is dialled;
                        // otherwise the customer's own number from the task is opened in the
                        // dialer.
                        if (TimeUtils.tip(RedeliveryConfirmActivity.this, errMsg)) {
                            return;
                        }
                        CommonUtils.openDialer(activity, taskInfo.getCustomerTel());
                    }
                });
                callRequest.setHttpMethod(HttpMethod.POST);
                RequestManager.getInstance().send(callRequest);
                break;
            //发送短信
            case R.id.tv_sms:
                // Only one SMS is allowed per task; the flag is set after a successful send.
                if (taskInfo.isSendSms()) {
                    showToastSafe("短信已经发送", 0);
                    return;
                }
                showDialog();
                ApiRequest smsRequest = new ApiRequest(activity, ApiEndpoints.SEND_SMS.url, ApiEndpoints.CALL_NUMBER.setParams(new NumSmsParam(NumSmsParam.REJECT_CONFIRM, taskInfo.getOrderId())), new ResultCallback<Object>() {

                    @Override
                    public void onResult(Object response) {
                        dismissDialog();
                        showToastSafe("短信发送成功", 0);
                        // The sent flag is saved through taskInfo.update(), and the logged value
                        // is the number of rows it updated.
                        taskInfo.setSendSms(true);
                        Logger.d("RedeliveryConfirmActivity", "更新行数:" + taskInfo.update());
                    }

                    @Override
                    public void onResultError(String errcode, String errMsg) {
                        dismissDialog();
                        // Shows the error code with the message in brackets, for example
                        // "E01(timeout)".
                        showToastSafe(errcode + "(" + errMsg + ")", 0);
                    }
                });
                smsRequest.setHttpMethod(HttpMethod.POST);
                RequestManager.getInstance().send(smsRequest);
                break;
            default:
                break;
        }
    }
}
