/*
 * Runs continuous barcode scanning and sends each scanned code as a package-receive request, one
 * request at a time. setupBeforeCapture sets the title and turns on continuous scanning before
 * ScanActivity configures its CaptureHelper. Each result goes through onResultCallback, doResult
 * and receivePackage. receivePackage pauses capture, shows the loading dialog and replaces any
 * earlier request. Because this activity listens for the dialog's dismissal, any dismissal,
 * including the one in onPause, disposes the pending request.
 */
package com.priberix.dms.ui.activity.helper;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.priberix.dms.R;
import com.priberix.dms.model.param.ReceivePackageParam;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.util.CameraPermissionHelper;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.ToastUtils;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ReceipterScanActivity extends ScanActivity implements DialogInterface.OnDismissListener {
    private String title;

    /**
     * 扫码后的收货请求
     */
    io.reactivex.subscribers.DisposableSubscriber<Response<ResponseBody>> request;

    public static void startAction(BaseActivity context, String title) {
        if (CameraPermissionHelper.checkIsOpen(context)) {
            Intent intent = new Intent(context, ReceipterScanActivity.class);
            intent.putExtra("title", title);
            context.startActivity(intent);
        }
    }

    @Override
    protected void setupBeforeCapture() {
        super.setupBeforeCapture();
        // Ties the request's lifetime to the loading dialog: dismissing the dialog disposes the
        // request.
        loadingDialog.setOnDismissListener(this);
        title = getIntent().getStringExtra("title");
        toolbar.setTitle(title);
        // Has to be set here, because ScanActivity reads continuousScan only when it configures
        // the helper, right after this hook runs.
        continuousScan = true;

    }

    @Override
    public boolean onResultCallback(String result) {
        doResult(result);
        // Returns the base result, which is false.
        return super.onResultCallback(result);
    }

    /**
     * 扫码结果
     */
    public void doResult(String result) {
        if (TextUtils.isEmpty(result)) {
            ToastUtils.showErrorShortToast(R.string.scan_common_scale_failed);
        } else {
            if (TextUtils.isEmpty(result)) {

                ToastUtils.showShortToast(R.string.order_pkg_null);
            } else {
                receivePackage(result);
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here fires onDismiss, so a request still pending is disposed when the screen
        // leaves the foreground.
        loadingDialog.dismiss();

    }

    /**
     * 调收货接口
     */
    private void receivePackage(final String result) {
        // Capture stays paused while the request runs so that no further codes are decoded; both
        // callbacks resume it.
        getCaptureHelper().onPause();
        loadingDialog.show();
        disposeRequest();

        request = RequestManager.getInstance().send(new RequestBuilder(ReceipterScanActivity.this, "https://open.retail.example/app/proxy", DMSResponse.class,
                RequestFactory.ReceivePackageRequest.setParams(new ReceivePackageParam(result)), new ResultCallback<DMSResponse>() {

            @Override
            public void onResult(DMSResponse data) {
                loadingDialog.dismiss();
                getCaptureHelper().onResume();
                // Extra data from the server is shown in a dialog after the success text;
                // otherwise only a short toast appears.
                if (!CommonUtils.isEmpty(data.getData())) {
                    DialogUtils.showCommonSingleDialog(ReceipterScanActivity.this, getResources().getString(R.string.hint_attention), getString(R.string.receive_succ) + "," + data.getData(), null, null);
                } else {
                    ToastUtils.showShortToast(R.string.receive_succ);
                }
                // Sent after every successful receive so that listeners can refresh their delivery
                // counts.
                sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));

            }

            @Override
            public void onResultError(final String code, String msg) {
                loadingDialog.dismiss();
                getCaptureHelper().onResume();

                // The toast shows the error code string; msg is not displayed.
                ToastUtils.showErrorShortToast(code);

            }
        }));

    }


    /**
     * Can be called repeatedly: a null or already disposed request is skipped.
     */
    private void disposeRequest() {
        if (request != null && !request.isDisposed()) {
            request.dispose();
        }
    }

    @Override
    public void onDestroy() {
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        disposeRequest();
    }

}
