/*
 * Lets a dispatch point take a typed or scanned order or package number and submit it as received.
 * The confirm button reads the input field and, if it is not empty, submitReceive sends a
 * RECEIVE_PACKAGE request behind a progress dialog. Either callback clears the field so the next
 * number can be entered, and a success also broadcasts delivery_num_changed. The scan button opens
 * the barcode capture screen with startActivity, so no result comes back here, and the check
 * button opens AssignmentCheckActivity.
 */
package com.priberix.dms.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.utils.AppUtils;
import com.priberix.dms.utils.ClickUtils;
import com.priberix.dms.utils.DialogUtils;
import com.priberix.dms.model.DMSResponse;
import com.priberix.dms.model.param.ReceivePackageParam;
import com.priberix.dms.orderscan.MipcaActivityCapture;

/**
 * description:揽件点调度点收货
 */
public class AssignmentReceipterActivity extends BaseActivity {
	private AutoCompleteTextView orderInput;

	private Button checkButton; // 验单
	private Button scanButton; // 扫订单条码
	private Button sureButton; // 确认收货

	private String orderNo; // 订单号

	public static void startAction(Context context) {
		Intent intent = new Intent(context, AssignmentReceipterActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View createContentView() {
		return View.inflate(activity, R.layout.activity_assigner_receipt, null);
	}

	@Override
	protected void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle(R.string.assigner_receipt);
	}

	@Override
	protected void registerObservers() {

	}

	@Override
	protected void initViews() {
		setupSlashLayout(0, R.id.rel_assigner_receipt);
		orderInput = (AutoCompleteTextView) findViewById(R.id.order_input);
		// Brings up the soft keyboard for the input as soon as the views are built; onDestroy
		// hides it again.
		AppUtils.isShowKeyboard2(this,orderInput, true);
		checkButton = (Button) findViewById(R.id.btnCheck);
		scanButton = (Button) findViewById(R.id.btnScan);
		sureButton = (Button) findViewById(R.id.btnSure);
	}

	@Override
	protected void initData() {
		checkButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);
	}

	@Override
	protected void loadData(int page) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnScan: // 扫订单条码
				Intent openCameraIntent = new Intent();
				openCameraIntent.setClass(this, MipcaActivityCapture.class);
				startActivity(openCameraIntent);
				break;
			case R.id.btnCheck:
				AssignmentCheckActivity.startAction(this);
				break;
			case R.id.btnSure:
				// Guards the confirm button against repeated taps before anything is read or sent.
				ClickUtils.avoidDuplicateSubmit(v);
				orderNo = orderInput.getText().toString();
				// An empty entry only shows a toast and sends nothing.
				if (TextUtils.isEmpty(orderNo)) {
					showToastSafe(R.string.order_pkg_null, Toast.LENGTH_LONG);
					return;
				} else {
					//网络请求收货
					submitReceive(orderNo);
				}
				break;
		}
	}

	/**
	 * The parameter shadows the orderNo field, so the callbacks reach the field through
	 * AssignmentReceipterActivity.this.
	 */
	private void submitReceive(final String orderNo) {
		showDialog();
		RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.RECEIVE_PACKAGE.url, DMSResponse.class,
				ApiEndpoints.RECEIVE_PACKAGE.setParams(new ReceivePackageParam(orderNo)),
				new ResultCallback<DMSResponse>() {
					@Override public void onResult(DMSResponse result) {
						dismissDialog();
						// When the server returns data, it is shown in a dialog after the success
						// text. With empty data a plain success toast is used instead. The
						// dialog's click handler is empty.
						if (!AppUtils.isEmpty(result.getData())) {
							DialogUtils.showCommonDialog(activity, "提醒", "收货成功," + result.getData(),
									new View.OnClickListener() {
										@Override public void onClick(View v) {

										}
									});
						} else {
							showToastSafe(R.string.receive_succ, Toast.LENGTH_LONG);
						}
						AssignmentReceipterActivity.this.orderNo = "";
						orderInput.setText(AssignmentReceipterActivity.this.orderNo);
						// Tells other screens that delivery counts changed; only the success path
						// sends it.
						sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
					}

					@Override public void onResultError(String errorInfo, String errorNo) {
						dismissDialog();
						// On failure the input is cleared as well, and the server's error text is
						// shown.
						AssignmentReceipterActivity.this.orderNo = "";
						orderInput.setText(AssignmentReceipterActivity.this.orderNo);
						showToastSafe(errorInfo, Toast.LENGTH_LONG);
					}
				}
		));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onDestroy() {
		AppUtils.isShowKeyboard(this,orderInput, false);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
