/*
 * Shows a read-only detail screen for one delivery task handed over in an intent extra, animating
 * in from a tapped view through a shared-element transition. startAction stores the task under a
 * key string and starts the screen. registerObservers reads the task back under that same key.
 * initViews then fills the order, payment and timeline sections from it. The task must be read
 * before initViews runs, because initViews returns early on a null task and binds nothing.
 */
package com.priberix.dms.activity.me;

import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.util.TimeUtils;
import com.priberix.dms.model.CardType;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.PayType;

import java.util.List;

public class AssignmentDetailFinishActivity extends BaseContainerActivity {


    private TextView statusView;
    private LinearLayout payContainer;

    private DeliveryTaskInfo taskInfo;

    /**
     * The one key string is used three times: as the extra key here, as the transition name for
     * the source view, and as the transition name given to the order block in initViews. The
     * animation pairs the two views only because these names match.
     */
    public static void startAction(AppCompatActivity activity, View v, DeliveryTaskInfo taskInfo) {
        Intent intent = new Intent(activity, AssignmentDetailFinishActivity.class);
        intent.putExtra("com.priberix.dms.EXTRA_ASSIGNMENT_FINISH_DETAIL_SHAREDELEMENT", taskInfo);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "com.priberix.dms.EXTRA_ASSIGNMENT_FINISH_DETAIL_SHAREDELEMENT");
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void loadData(int loadId) {

    }

    @Override
    protected void initViews() {
        // Without a task, the views stay unbound and statusView and payContainer stay null.
        if (taskInfo == null) return;
        ViewCompat.setTransitionName(findViewById(R.id.ll_order), "com.priberix.dms.EXTRA_ASSIGNMENT_FINISH_DETAIL_SHAREDELEMENT");

        statusView = (TextView) findViewById(R.id.tv_status);
        payContainer = (LinearLayout) findViewById(R.id.ll_pay_info_container);

        bindOrderInfo();
        bindPayInfo();
        bindTimeLine();
    }

    private void bindOrderInfo() {
        setTextIfView(R.id.tv_orderno, String.valueOf(taskInfo.getOrderId()));
        findViewById(R.id.tv_invoice).setVisibility(taskInfo.getInvoiceInfo() == null ? View.GONE : View.VISIBLE);
        statusView.setText(taskInfo.getOrderStatus());
        // status code 35 gets a greyed-out background
        if (taskInfo.getOrderStatusCode() == 35)
            statusView.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
        else statusView.setBackgroundColor(getResources().getColor(R.color.blue));
        // Prices are stored in hundredths and divided by 100 for display, so 1250 is formatted as
        // 12.5 through the currency_unit string.
        setTextIfView(R.id.tv_amount, getString(R.string.currency_unit, taskInfo.getTotalPrice() / 100D));
        double tempreceivable =  taskInfo.getReceivableAmount()/100D;
        // A negative receivable is shown as zero, so -300 displays as 0 rather than -3.
        tempreceivable = tempreceivable<0?0:tempreceivable;
        setTextIfView(R.id.tv_receivable, getString(R.string.currency_unit,tempreceivable));
        setTextIfView(R.id.tv_quantity, String.valueOf(taskInfo.getTotalNum()));
        setTextIfView(R.id.tv_name, String.valueOf(taskInfo.getCustomerName()));
        setTextIfView(R.id.tv_phone, String.valueOf(taskInfo.getCustomerHidingTel()));
        findViewById(R.id.tv_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        setTextIfView(R.id.tv_location, taskInfo.getCustomerAddr());
    }

    private void bindPayInfo() {
        // The section starts hidden and is shown again only once at least one entry with a nonzero
        // amount has been added.
        setPayVisibility(View.GONE);

        List<PayType> payTypeList = taskInfo.getCollectionModeList();
        for ( PayType e : payTypeList) {
            // Zero-amount pay types are left out, so a list made only of zeros keeps the section
            // hidden.
            if (e.getPayTypePrice() == 0) continue;
            payContainer.addView(createPayInfoView(e.getPayTypeName(), e.getPayTypePrice()));
            setPayVisibility(View.VISIBLE);
        }


        // Only the first card entry is used. A null or empty list, or a first entry worth zero,
        // adds no row.
        List<CardType> cardTypeList= taskInfo.getCardCollectionModeList();
        if (cardTypeList == null || cardTypeList.size()<=0)
            return;
        if(cardTypeList.get(0).getPayTypePrice() == 0)
            return;

        payContainer.addView(createPayInfoView(cardTypeList.get(0).getPayTypeName(), cardTypeList.get(0).getPayTypePrice()));
        setPayVisibility(View.VISIBLE);
    }

    /**
     * Builds one label/amount row. The key gets a full-width colon, and val is in hundredths, like
     * the other prices.
     */
    private View createPayInfoView(String key, long val) {
        View view = View.inflate(activity, R.layout.item_pay_info, null);
        TextView tvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
        TextView tvPriceType = (TextView) view.findViewById(R.id.tv_pay_price);
        tvPayType.setText(key + "：");
        tvPriceType.setText(getString(R.string.currency_unit, val / 100D));
        return view;
    }

    /**
     * The label, the divider and the container are toggled together so they never show partly.
     */
    private void setPayVisibility(int visibility) {
        findViewById(R.id.ll_pay_label).setVisibility(visibility);
        findViewById(R.id.v_line).setVisibility(visibility);
        payContainer.setVisibility(visibility);
    }

    private void bindTimeLine() {
        setTimeRow(R.id.ll_time_receivce, R.id.tv_time_receive, taskInfo.getReceiveTaskTime());
        setTimeRow(R.id.ll_time_confirm, R.id.tv_time_confirm, taskInfo.getConfirmedTaskTime());
        setTimeRow(R.id.ll_time_ok, R.id.tv_time_ok, taskInfo.getAlreadySendTaskTime());
        setTimeRow(R.id.ll_time_reject, R.id.tv_time_reject, taskInfo.getRejectionTaskTime());
        setTimeRow(R.id.ll_time_payment, R.id.tv_time_payment, taskInfo.getTaskPayTime());
    }

    /**
     * A time of 0 means the event never happened, so its whole row is hidden. Any other value is
     * formatted by TimeUtils.getDateTime.
     */
    private void setTimeRow(int rootId, int timeId, long time) {
        View root = findViewById(rootId);
        if (time == 0) {
            root.setVisibility(View.GONE);
            return;
        }
        root.setVisibility(View.VISIBLE);
        TextView view = (TextView) findViewById(timeId);
        view.setText(TimeUtils.getDateTime(time));
    }

    /**
     * Ids that are missing or not TextViews are skipped silently. Null or empty text becomes "".
     */
    private void setTextIfView(int resId, String text) {
        View view = findViewById(resId);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    @Override
    protected void registerObservers() {
        // Uses the same key that startAction wrote, so the parcelled task arrives here.
        taskInfo = (DeliveryTaskInfo) intent.getParcelableExtra("com.priberix.dms.EXTRA_ASSIGNMENT_FINISH_DETAIL_SHAREDELEMENT");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onViewsReady() {
        setupTransition();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.assignment_detail_finish_title);
    }

    @Override
    protected View initToolbar() {
        // Returns the screen's whole content layout, inflated without a parent view.
        return View.inflate(activity, R.layout.activity_assignment_detail_finish, null);
    }
}
