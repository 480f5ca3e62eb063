/*
 * Collects a reason, date and time slot for delivering an order again, plus an optional remark,
 * and submits them through DeliveryApi.deliveryAgain. initData takes the task from the intent, the
 * reasons and store-specific time slots from BasicDataHolder, and the dates from the task, then
 * asks the server for redelivery times and creates an empty OperationRecords. showOrderInfo
 * validates what was loaded and fills the order details, and updateConfirmButton tints the button
 * by form completeness. The picker dialogs report choices through listeners given this activity,
 * and the confirm button sends only when isFormComplete holds.
 */
package com.priberix.dms.activity.delivery;

import android.content.Context;
import android.content.Intent;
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
import com.priberix.dms.service.DeliveryApi;
import com.priberix.dms.net.ApiRequest;
import com.priberix.dms.net.RedeliveryApi;
import com.priberix.dms.net.RequestSender;
import com.priberix.dms.data.BasicDataHolder;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.TimeUtils;
import com.priberix.dms.util.ViewUtils;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.OperationRecords;
import com.priberix.dms.model.basic.DMSBasicData;
import com.priberix.dms.model.basic.Reason;
import com.priberix.dms.model.basic.RedeliverTime;
import com.priberix.dms.model.dto.RedeliveryTimeInfo;
import com.priberix.dms.model.param.RedeliverTimesParam;
import com.priberix.dms.widget.ReasonPickerDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 再次送货界面（待再次送货时选择再次送货的原因、再次送的时间以及作详细备注）。
 */
public class RedeliveryConfirmActivity extends BaseContainerActivity {

    DeliveryTaskInfo taskInfo;
    //--- 基础数据
    private DMSBasicData basicData = BasicDataHolder.getInstance().getBasicData();
    //--- 再次送货原因
    List<Reason> reasons;
    //--- 再次送货的所有时间段
    List<RedeliverTime> redeliverTimes;
    //--- 再次送货的日期
    List<String> dateList;
    //--- 操作记录
    OperationRecords records;
    //--- 原因选择框实例
    private ReasonPickerDialog reasonDialog;
    //--- 再次送货时间选择框实例
    private ReasonPickerDialog timeDialog;

    /**
     * Missing ids and views that are not TextViews are ignored; a null or empty string is shown as
     * blank.
     */
    private void setTextById(int ID, String str) {
        View v = findViewById(ID);
        if (v != null && v instanceof TextView) {
            ((TextView) v).setText(TextUtils.isEmpty(str) ? "" : str);
        }
    }

    private void requestRedeliverTimes(String orderId) {
        // Posts the order id to RedeliveryApi.URL, parses the reply as RedeliveryTimeInfo and
        // passes it to RedeliverTimesCallback.
        ApiRequest apiRequest = new ApiRequest(context, RedeliveryApi.URL,
                RedeliveryTimeInfo.class, RedeliveryApi.setParams(new RedeliverTimesParam(orderId)),
                new RedeliverTimesCallback(this));
        RequestSender.getInstance().send(apiRequest);
    }

    private void validateRedeliverTimes() {
        // Only this list's emptiness is used below, to tell whether any slot can still be chosen.
        List<RedeliverTime> validRedeliveryTimes = new ArrayList<>();

        //--- 过滤掉已经无效的送货时间段
        if (redeliverTimes != null && dateList != null) {
            for (String date : dateList) {
                // Past dates add nothing. Later dates add every slot. Today adds only slots for
                // which timeBeforePeriod with the current time holds. E.g. today and tomorrow with
                // three slots, one already past today, give 2 + 3 = 5 entries.
                if (!TimeUtils.isBeforeToday(date)) {
                    if (TimeUtils.isAfterToday(date)) {
                        //--- 今天之后的均显示完整的时间段
                        for (RedeliverTime time : redeliverTimes) {
                            validRedeliveryTimes.add(time);
                        }
                    } else {
                        //--- 今日的过滤掉当前时间之前的时间段
                        for (RedeliverTime time : redeliverTimes) {
                            String period = time.getValue();
                            if (TimeUtils.timeBeforePeriod(System.currentTimeMillis(), period)) {
                                validRedeliveryTimes.add(time);
                            }
                        }
                    }
                }
            }
        }

        //--- 定义错误提示消息
        String tip = null;
        // The checks run in order and only the first matching message is shown; a null slot list,
        // meaning none were found for the store, gets the site mismatch message.
        if (redeliverTimes == null) {
            tip = getString(R.string.redelivery_site_mismatch);
        } else if (validRedeliveryTimes == null || validRedeliveryTimes.size() == 0) {
            tip = getString(R.string.redelivery_no_valid_time);
        } else if (reasons == null || reasons.size() == 0) {
            tip = getString(R.string.common_tip_no_redelivery_reason);
        } else if (dateList == null || dateList.size() == 0) {
            tip = getString(R.string.common_tip_no_delivery_date);
        } else if (redeliverTimes == null || redeliverTimes.size() == 0) {
            tip = getString(R.string.common_tip_no_delivery_time);
        }

        //--- 存在错误，显示它
        if (!TextUtils.isEmpty(tip)) {
            // Shown only when one of the checks above matched.
            DialogUtils.showCommonDialog(this, null, tip, new CommonDialogCallback(this));
        }
    }

    private void showOrderInfo() {
        validateRedeliverTimes();
        if (taskInfo != null) {
            findViewById(R.id.tv_invoice).setVisibility(taskInfo.getInvoiceInfo() == null ? View.INVISIBLE : View.VISIBLE);
            setTextById(R.id.tv_orderno, String.valueOf(taskInfo.getOrderId()));
            setTextById(R.id.tv_name, String.valueOf(taskInfo.getCustomerName()));
            setTextById(R.id.tv_phone, String.valueOf(taskInfo.getCustomerTel()));
            setTextById(R.id.tv_location, String.valueOf(taskInfo.getCustomerAddr()));
            setTextById(R.id.tv_time_left, TimeUtils.getTimeLeftFromNow(taskInfo.getDeliveryEndTime(), getResources()));
            // The phone number is underlined and made clickable through PhoneClickListener2.
            ViewUtils.addUnderline((TextView) findViewById(R.id.tv_phone));
            findViewById(R.id.tv_phone).setOnClickListener(new PhoneClickListener2(this));
        }
    }

    /**
     * 更新确认按钮状态（根据表单完整度）
     */
    final void updateConfirmButton() {
        boolean completed = isFormComplete();
        Button bt = (Button) findViewById(R.id.btn_redelivery_confirm);
        // Full green when complete, half-transparent green otherwise; the button stays clickable
        // either way, and the click checks completeness again.
        bt.setBackgroundColor(getResources().getColor(completed ? R.color.green : R.color.green_transparent_50));
        bt.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 以再次送的原因和时间为基准，判断整个表单的填写完整度。
     *
     * @return <b>false</b> 不完整，<b>true</b> 完整
     */
    private boolean isFormComplete() {
        // Complete means a nonzero reason key and a non-empty date and time key; a null records
        // counts as incomplete, so updateConfirmButton is harmless before initData creates it.
        return records != null && records.getRedeliverReasonKey() != 0 &&
                !TextUtils.isEmpty(records.getRedeliverDate()) && !TextUtils.isEmpty(records.getRedeliverTimeKey());
    }

    /**
     * 启动界面活动
     */
    public static final void startAction(Context context, DeliveryTaskInfo taskInfo) {
        Intent intent = new Intent(context, RedeliveryConfirmActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", taskInfo);
        context.startActivity(intent);
    }

    /*****************************************************************************
     *
     * 实现父类方法
     *
     *****************************************************************************/

    @Override
    protected void onLayoutLoaded(int layoutID) {
        showOrderInfo();
        updateConfirmButton();
    }

    @Override
    protected View createBodyView() {
        return View.inflate(context, R.layout.activity_redelivery_confirm, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.redelivery_confirm);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
            Logger.i("RedeliveryConfirmActivity", "goto redelivery, taskInfo:" + taskInfo);
            // Without a task, no reasons, slots or dates are loaded.
            if (taskInfo == null) return;

            //--- 从基础数据取出再次送货的原因和所有时间段
            if (basicData != null) {
                reasons = basicData.getRedeliverReasons();
                // Time slots are looked up by the task's store id as a string.
                redeliverTimes = basicData.getRedeliverTimeByStore(String.valueOf(taskInfo.getErpStoreId()));
            }
            // The dates come from the task, not from the basic data.
            dateList = taskInfo.getRedeliverDateList();
        }

        //--- 请求重新渲染再次送的时间信息
        requestRedeliverTimes(taskInfo.getOrderId() + "");
        // Created at the end of initData, so the pickers and the confirm button start from an
        // empty record.
        records = new OperationRecords();
    }

    @Override
    protected void initView() {
        initStateLayout(3, R.id.frame_redeli_con);
        onLayoutLoaded(0);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.rv_redelivery_reason).setOnClickListener(this);
        findViewById(R.id.rv_redelivery_time).setOnClickListener(this);
        findViewById(R.id.btn_redelivery_confirm).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            /****************************************
             *
             *  当用户选择再次送原因时更新界面
             *
             ****************************************/
            case R.id.rv_redelivery_reason:
                // Each picker is built on first use and reused afterwards, so the lists it shows
                // are the ones loaded when it was first opened.
                if (reasonDialog == null) {
                    reasonDialog = new ReasonPickerDialog(this, reasons, null);
                    reasonDialog.setOnChangeListener(new ReasonChangeListener2(this));
                }
                reasonDialog.show();
                break;

            /****************************************
             *
             *  当用户选择再次送时间时更新界面
             *
             ****************************************/
            case R.id.rv_redelivery_time:
                if (timeDialog == null) {
                    // The time picker gets the dates and the full slot list, not the filtered list
                    // built during validation.
                    timeDialog = new ReasonPickerDialog(this, dateList, redeliverTimes);
                    timeDialog.setOnChangeListener(new TimeChangeListener(this));
                }
                timeDialog.show();
                break;
            case R.id.btn_redelivery_confirm:
                if (isFormComplete()) {
                    //--- 记录下备注
                    String remark = ((EditText) findViewById(R.id.et_comment)).getText().toString();
                    // An empty remark leaves any remark already on the task unchanged.
                    if (!TextUtils.isEmpty(remark)) {
                        taskInfo.setRemark(remark);
                    }
                    // The process time comes from BasicDataHolder's server time, not the device
                    // clock.
                    records.setRedeliverProcessTime(BasicDataHolder.getInstance().getServerTime());
                    // The chosen reason, date, time and process time are given to the task before
                    // it is submitted.
                    taskInfo.fillOperationRecords(records);

                    //--- 待再次送货时选择再次送货的原因、再次送的时间
                    DeliveryApi.getInstance().deliveryAgain(taskInfo, new RedeliverCallback(this));
                } else {
                    showToastSafe(R.string.redelivery_not_select_tips, Toast.LENGTH_LONG);
                }
                break;
        }
    }
}
