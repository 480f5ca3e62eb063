/*
 * Receipt screen where a package number is typed, scanned or checked, then submitted to the server
 * as a receive request. The three buttons share onClick: check opens AssignmentCheckActivity, and
 * scan opens ReceipterScanActivity with a title. Confirm validates the input and calls
 * sendReceiveRequest. That request shows a blocking dialog, and both of its callbacks dismiss the
 * dialog and clear the input. The success callback also sends a delivery_num_changed broadcast.
 */
package com.priberix.dms.ui.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.priberix.dms.R;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.util.ClickUtil;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.model.param.ReceivePackageParam;
import com.priberix.dms.model.response.DMSResponse;
import com.priberix.dms.ui.activity.helper.ReceipterScanActivity;
import com.priberix.dms.ui.base.BaseActivity;

public class AssignmentReceipterActivity extends BaseActivity {
    private Button checkButton;
    private Button scanButton;
    private Button sureButton;
    private AutoCompleteTextView orderInput;

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_assigner_receipt, null);
    }

    /**
     * 启动界面
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, AssignmentReceipterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.assigner_receipt);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onDestroy() {
        // Hides the soft keyboard for the input before the activity is torn down; initContent
        // opened it.
        CommonUtils.isShowKeyboard(this, orderInput, false);
        super.onDestroy();
    }

    @Override
    protected void initContent() {
        orderInput = (AutoCompleteTextView) findViewById(R.id.order_input);
        // Opens the keyboard on the package input after a delay, so typing can start without
        // tapping the field.
        CommonUtils.isShowKeyboardDelayed(this, orderInput, true);

        checkButton = (Button) findViewById(R.id.btnCheck);
        scanButton = (Button) findViewById(R.id.btnScan);
        sureButton = (Button) findViewById(R.id.btnSure);
    }

    @Override
    protected void initListener() {
        // The activity handles all three buttons itself; initContent must already have looked
        // these views up.
        checkButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCheck:
                AssignmentCheckActivity.startAction(this);
                break;

            case R.id.btnScan:
                ReceipterScanActivity.startAction(this, getString(R.string.hint_receipter_scan_title));
                break;

            case R.id.btnSure:
                // Runs on every confirm tap, including taps that then fail the empty check below.
                ClickUtil.avoidDuplicateSubmit(v);
                String pkgNo = orderInput.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so whitespace-only text
                // passes and is sent as it stands.
                if (TextUtils.isEmpty(pkgNo)) {
                    showErrorToastSafe(R.string.order_pkg_null);
                } else {
                    sendReceiveRequest(pkgNo, orderInput);
                }
                break;
        }
    }

    /**
     * Sends a receive request for one package number. The input view is null-checked before
     * clearing, so the request still completes without a view to reset.
     */
    private void sendReceiveRequest(String pkgNo, final AutoCompleteTextView inputView) {
        ReceivePackageParam params = new ReceivePackageParam(pkgNo);
        showScreenDialog();
        RequestBuilder requestBuilder = new RequestBuilder(activity, "https://open.shop.example/app/proxy", DMSResponse.class, RequestFactory.ReceivePackageRequest.setParams(params), new ResultCallback<DMSResponse>() {
            @Override
            public void onResult(DMSResponse dmsResponse) {
                dismissLoadingDialog();
                // When the response carries data, it is appended to the success text in a dialog.
                // For example, data "3" shows the success string followed by ",3". Otherwise only
                // a long toast confirms.
                if (!CommonUtils.isEmpty(dmsResponse.getData())) {
                    DialogUtils.showCommonSingleDialog(activity, getResources().getString(R.string.hint_attention), getString(R.string.receive_succ) + "," + dmsResponse.getData(), null, null);
                } else {
                    showToastSafe(R.string.receive_succ, Toast.LENGTH_LONG);
                }

                if (inputView != null) {
                    inputView.setText("");
                }

                // Sent only on the success path, after the input has been cleared.
                sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
            }

            @Override
            public void onResultError(String errorMessage, String errorCode) {
                dismissLoadingDialog();
                // A failure shows the server's message and also clears the input, so the number
                // must be entered again.
                showErrorToastSafe(errorMessage);

                if (inputView != null) {
                    inputView.setText("");
                }
            }
        });
        RequestManager.getInstance().send(requestBuilder);
    }
}
