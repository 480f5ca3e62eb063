/*
 * Shows the money summary of a delivery task passed in the launch intent and submits the delivered
 * confirmation. initData reads the task, initView calls onLayoutLoaded to fill the amounts, and
 * the confirm button drives onClick. On confirm, the current position and its straight-line
 * distance to the task's store coordinates are written into the task before submitConfirm sends it
 * through DeliveryApi. Beyond 500 metres the user is first asked whether they are at the
 * customer's address. Amounts are integer hundredths, divided by 100 for display.
 */
package com.priberix.dms.activity.delivery;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.priberix.dms.R;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.service.DeliveryApi;
import com.priberix.dms.util.LayoutUtils;
import com.priberix.dms.util.LocationHelper;
import com.priberix.dms.model.CardType;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.PayType;

/**
 * 送达确认界面。
 */
public class DeliveryConfirmWellActivity extends BaseContainerActivity {

    DeliveryTaskInfo taskInfo;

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

    /**
     * 执行送达确认处理
     */
    final void submitConfirm() {
        // Sends the task, with any delivered position set in onClick, and reports the outcome to
        // DeliveryWellCallback.
        DeliveryApi.getInstance().deliveryWell(taskInfo, new DeliveryWellCallback(this));
    }

    private void showOrderInfo() {
        if (taskInfo != null) {
            setTextById(R.id.tv_orderno, String.valueOf(taskInfo.getOrderId()));
            long totalPrice = taskInfo.getTotalPrice();
            // Total price in hundredths, e.g. 12345 is shown as 123.45.
            setTextById(R.id.tv_amount, getString(R.string.currency_unit, (double) totalPrice / 100.0f));
            long receivable = taskInfo.getReceivableAmount();
            double value = (double) receivable / 100.0d;
            // A negative receivable is shown as 0 here, and its absolute value appears in the
            // refund row below, e.g. -500 shows 0.00 receivable and a 5.00 refund.
            setTextById(R.id.tv_receivable, getString(R.string.currency_unit, value >= 0.0d ? value : 0.0d));
            // Provisional value; the collected sum written at the end of this method replaces it.
            setTextById(R.id.tv_pay_amount_already, getString(R.string.currency_unit, value));
            if (value < 0.0d) {
                findViewById(R.id.v_refund_line).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_refund).setVisibility(View.VISIBLE);
                double amount = Math.abs(value);
                setTextById(R.id.tv_refund, getString(R.string.currency_unit, amount));
            }

            findViewById(R.id.tv_invoice).setVisibility(taskInfo.getInvoiceInfo() == null ? View.INVISIBLE : View.VISIBLE);

            //--- 支付方式合计信息以及明细信息
            LinearLayout layout = (LinearLayout) findViewById(R.id.ll_pay_infos);
            // Clearing first keeps repeated calls from stacking duplicate rows.
            layout.removeAllViews();
            long collected = 0;
            for (CardType cardType: taskInfo.getCardCollectionModeList()) {
                // Entries below 1 are neither counted nor shown.
                if (cardType.getPayTypePrice() < 1) continue;
                collected += cardType.getPayTypePrice();
                String row1 = cardType.getPayTypeName() + ":";
                String row2 = getString(R.string.currency_unit, (double) cardType.getPayTypePrice() / 100.0f);
                // Rows appear only when the receivable is nonzero, but their amounts are still
                // added to collected; only card rows reveal the v_pay_infos view.
                if (value != 0.0d) {
                    layout.addView(LayoutUtils.
                            getCommonLabelLayout(this, row1, row2, 10, 0));
                    findViewById(R.id.v_pay_infos).setVisibility(View.VISIBLE);
                }
            }

            // Same rule for the non-card collection modes.
            for (PayType payType: taskInfo.getCollectionModeList()) {
                if (payType.getPayTypePrice() < 1) continue;
                collected += payType.getPayTypePrice();
                String row1 = payType.getPayTypeName() + ":";
                String row2 = getString(R.string.currency_unit, (double) payType.getPayTypePrice() / 100.0f);
                if (value != 0.0) {
                    layout.addView(LayoutUtils.
                            getCommonLabelLayout(this, row1, row2, 10, 0));
                }
            }

            // Sum of all counted entries, e.g. 3000 by card plus 2000 in cash shows 50.00.
            setTextById(R.id.tv_pay_amount_already, getString(R.string.currency_unit, (double) collected / 100.0f));
        }
    }

    /**
     * 启动界面活动
     */
    public static final void startAction(Context context, DeliveryTaskInfo taskInfo) {
        Intent intent = new Intent(context, DeliveryConfirmWellActivity.class);
        // Same key that initData uses to read the task back.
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
    }

    @Override
    protected View createBodyView() {
        return View.inflate(context, R.layout.activity_delivery_confirm, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.delivery_confirm_well);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // Without the extra, taskInfo stays null and showOrderInfo fills nothing.
            taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
        }
        Logger.i("DeliveryConfirmWellActivity", "goto confirm well, taskInfo:" + taskInfo);
    }

    @Override
    protected void initView() {
        initStateLayout(3, R.id.frame_del_confirm);
        // Called directly so the amounts are filled once the state layout is set up.
        onLayoutLoaded(0);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_delivery_confirm).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_delivery_confirm:
                double lat = LocationHelper.getInstance().getLatitude();
                double lng = LocationHelper.getInstance().getLongitude();
                // If either coordinate is zero or negative, the distance check is skipped and the
                // task is sent without a delivered position.
                if (lat <= 0 || lng <= 0) {
                    submitConfirm();
                } else {
                    // AMap returns straight-line metres between the current fix and the store
                    // coordinates stored on the task.
                    double distance = AMapUtils.calculateLineDistance(new LatLng(lat, lng),
                            new LatLng(taskInfo.getErpStoreAddrLat(), taskInfo.getErpStoreAddrLon()));
                    // The position, distance and in-position flag are set before branching, so
                    // both the direct submit and the dialog path send them.
                    taskInfo.setDeliveredLat(lat);
                    taskInfo.setDeliveredLng(lng);
                    taskInfo.setDeliveredDist(distance);
                    taskInfo.setInCusPos(1);
                    // E.g. 620 metres opens the question dialog, whose buttons are handled by
                    // listeners given this activity; 300 metres submits at once.
                    if (distance > 500) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示");
                        builder.setMessage("您当前是否在客户地址所在位置？");
                        builder.setPositiveButton("是", new DialogPositiveListener(this));
                        builder.setNegativeButton("否", new DialogNegativeListener(this));
                        builder.show();
                    } else {
                        submitConfirm();
                    }
                }
                break;
        }
    }
}
