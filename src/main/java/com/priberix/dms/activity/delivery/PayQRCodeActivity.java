/*
 * Shows the payment URL from the launching intent as a QR code, then asks the server how much of
 * the order is still receivable. registerObservers registers the pay-complete receiver and reads
 * the delivery task, payment URL and pay type from the intent. initViews uses that URL, so
 * registerObservers must run first. The receivable check runs in two cases: when the confirm
 * button is tapped, or when a pay-complete broadcast names this order. When nothing remains to
 * collect, the task is saved with the pay type and the screen hands over to
 * DeliveryConfirmWellActivity. The receiver registered here is removed again in onDestroy.
 */
package com.priberix.dms.activity.delivery;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.activity.delivery.operate.DeliveryConfirmWellActivity;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.util.QrCodeUtil;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.dto.ReceivableAmount;
import com.priberix.dms.model.param.ReceivableAmountParam;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

public class PayQRCodeActivity extends BaseContainerActivity {

    private static final String TAG = "PayQRCodeActivity";

    private ImageView qrImageView;
    private Bitmap qrBitmap;
    private DeliveryTaskInfo deliveryTask;
    private String payUrl;
    /**
     * Defaults to 0 when the extra is absent. The value chooses the toolbar title and is stored on
     * the task as its payment type once payment is confirmed.
     */
    private int payType;

    @Override
    protected void loadData(int loadMode) {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // Only 21 and 22 map to a title, to R.string.weixin_pay and R.string.ali_pay. Any other
        // value returns early and leaves the toolbar title as it was, so the 0 placeholder never
        // reaches setTitle.
        int resId = 0;
        switch (payType) {
            case 21:
                resId = R.string.weixin_pay;
                break;
            case 22:
                resId = R.string.ali_pay;
                break;
            default:
                return;
        }
        toolbar.setTitle(resId);
    }

    @Override
    protected void registerObservers() {
        registerPayReceiver();
        Intent intent = getIntent();
        if (intent != null) {
            deliveryTask = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
            payUrl = intent.getStringExtra("EXTRA_PAY_URL");
            payType = intent.getIntExtra("EXTRA_PAY_TYPE", 0);
        }
        // A missing or empty URL is replaced by a fixed default, so QR generation always receives
        // non-empty content.
        if (TextUtils.isEmpty(payUrl)) {
            payUrl = "http://www.baidu.com/";
        }
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_pay_confirm).setOnClickListener(this);
        qrImageView = (ImageView) findViewById(R.id.img_qrcode);
        // The QR code is encoded at 200 by 200 pixels from whatever payUrl holds after
        // registerObservers.
        qrBitmap = QrCodeUtil.createQRImage(payUrl, 200, 200);
        qrImageView.setImageBitmap(qrBitmap);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View initToolbar() {
        final View toolbarView = View.inflate(activity, R.layout.activity_pay_scan_code, null);
        return toolbarView;
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_CANCELED before closing, so a caller using startActionForResult treats a
        // back press as payment not finished.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay_confirm:
                loadReceivableAmount();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        unregisterPayReceiver();
        super.onDestroy();
    }

    /**
     * Posts the task's order id to the receivable-amount endpoint and shows a progress dialog
     * until either callback dismisses it. deliveryTask must be non-null here, because its order id
     * is read to build the parameters.
     */
    private void loadReceivableAmount() {
        showDialog(getString(R.string.common_in_progress));
        ApiRequest apiRequest = new ApiRequest(activity,
                ApiEndpoints.ReceivableAmountApi.URL,
                ReceivableAmount.class,
                ApiEndpoints.ReceivableAmountApi.getParams(new ReceivableAmountParam(String.valueOf(deliveryTask.getOrderId()))),
                new ResultCallback<ReceivableAmount>() {

                    @Override
                    public void onResult(final ReceivableAmount response) {
                        dismissDialog();
                        // A null response only closes the dialog and leaves the screen as it is.
                        if (response != null) {
                            // The fresh amount is stored and persisted before the branch, so an
                            // unpaid result is saved as well.
                            deliveryTask.setReceivableAmount(response.receivableAmount);
                            deliveryTask.update();
                            // For example, 0 or -200 counts as settled and opens the confirmation
                            // screen, where a negative amount is shown as a refund. A value of
                            // 1500 keeps this screen open and shows the not-complete tag.
                            if (response.receivableAmount <= 0) {
                                deliveryTask.setPaymentType(payType);
                                deliveryTask.update();
                                DeliveryConfirmWellActivity.startAction(PayQRCodeActivity.this, deliveryTask);
                                finish();
                            } else {
                                findViewById(R.id.tv_tag_pay_not_complete).setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onResultError(final String errorMsg, final String errorCode) {
                        dismissDialog();
                        showToastSafe(errorMsg, Toast.LENGTH_SHORT);
                    }

                }
        );
        apiRequest.setHttpMethod(HttpMethod.POST);
        RequestManager.getInstance().send(apiRequest);
    }

    /**
     * Reacts only to the pay-complete action, and only when the orderId extra equals the task's
     * order id as text. For example, order 1024 matches "1024".
     */
    private BroadcastReceiver payCompleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "com.priberix.dms.action.pay.complete")) {
                String orderId = intent.getStringExtra("orderId");
                Logger.d(TAG, "onReceive action: " + action + "| oderId: " + orderId);
                if (TextUtils.equals(orderId, deliveryTask.getOrderId() + "")) {
                    loadReceivableAmount();
                }
            }
        }
    };

    private void registerPayReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.priberix.dms.action.pay.complete");
        registerReceiver(payCompleteReceiver, intentFilter);
    }

    private void unregisterPayReceiver() {
        unregisterReceiver(payCompleteReceiver);
    }

    public static final void startAction(Context context, DeliveryTaskInfo deliveryTaskInfo, String payInfo, int payType) {
        Intent intent = new Intent(context, PayQRCodeActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", deliveryTaskInfo);
        intent.putExtra("EXTRA_PAY_URL", payInfo);
        intent.putExtra("EXTRA_PAY_TYPE", payType);
        context.startActivity(intent);
    }

    /**
     * Puts the same three extras as startAction, but launches with request code 0 so the caller
     * can receive the result set in onBackPressed.
     */
    public static final void startActionForResult(Activity context, DeliveryTaskInfo deliveryTaskInfo, String payInfo, int payType) {
        Intent intent = new Intent(context, PayQRCodeActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", deliveryTaskInfo);
        intent.putExtra("EXTRA_PAY_URL", payInfo);
        intent.putExtra("EXTRA_PAY_TYPE", payType);
        context.startActivityForResult(intent, 0);
    }
}
