/*
 * Shows one delivery task, passed in as the parcelable "item" extra, and binds an insulated box
 * device number to its order. The device number is typed in or filled in from ScanActivity through
 * onActivityResult with request code 1. Binding sends BIND_BOX. If the task is confirmable
 * (isConfirm not -1), a successful bind chains into GOODS_CONFIRM, which updates the task,
 * confirms it in DeliveryCache, broadcasts delivery_num_changed and opens AssignmentActivity. The
 * call and SMS links use the NUM_CALL and SEND_SMS endpoints and are shown only when partner
 * configs allow them.
 */
package com.priberix.dms.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.activity.ScanActivity;
import com.priberix.dms.activity.helper.CountDownHelper;
import com.priberix.dms.activity.delivery.DeliveryMapActivity;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.cache.DeliveryCache;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.manager.BlockOrderManager;
import com.priberix.dms.utils.AppUtils;
import com.priberix.dms.utils.ClickUtils;
import com.priberix.dms.utils.DialogUtils;
import com.priberix.dms.utils.OrderTypeUtils;
import com.priberix.dms.utils.TimeUtils;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.dto.ConfirmTaskResponse;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.param.BindBoxParam;
import com.priberix.dms.model.param.GoodsConfirmParam;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.widget.VIPTagView;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Description: 绑定保温箱
 */
public class BindBoxActivity extends BaseActivity {
	private Button scanButton, bindButton;
	private TextInputLayout boxInputLayout;
	private EditText boxNoEdit;
	private TextView orderNoView, unconfirmableView, invoiceView,
			amountView, quantityView, nameView, phoneView, timeView, locationView, commentView, inventoryView, luquView,
			temperatureView, callView, smsView;
	private LinearLayout naviLayout;
	private View inventoryLayout, luquLayout;
	private VIPTagView vipTagView;
	private DeliveryTaskInfo deliveryTask;

	/**
	 * 设置 TextView 内容
	 */
	private void setTextById(int id, String value) {
		// Looks the id up on each call and sets text only if a TextView is found; a null or empty
		// value becomes "". It is used for the receivable amount, which has no field of its own.
		View textView = findViewById(id);
		if (textView != null && textView instanceof TextView) {
			((TextView) textView).setText(TextUtils.isEmpty(value) ? "" : value);
		}
	}

	/**
	 * 更新delivery task
	 */
	private void updateTaskInfo(ConfirmTaskResponse response) {
		// Copies the amount, update time and pay links from the confirm response and stamps the
		// acquisition time with the current clock. A null response leaves the task unchanged and
		// logs an empty string.
		if (response != null) {
			deliveryTask.setReceivableAmount(response.receivableAmount);
			deliveryTask.setLastUpdateTime(response.lastUpdateTime);
			deliveryTask.setAcquisitionTime(System.currentTimeMillis());
			deliveryTask.setWxPayUrl(response.wxPayUrl);
			deliveryTask.setAliPayUrl(response.aliPayUrl);
		}
		Logger.i("lastUpdateTime:" + (response == null ? "" : response.toString()));
	}

	@Override
	protected View createContentView() {
		return View.inflate(activity, R.layout.activity_bind_box, null);
	}

	@Override
	protected void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle("绑定保温箱");
	}

	@Override
	protected void registerObservers() {
		// initViews reads deliveryTask without a null check, so this screen must be started with a
		// task, as startAction does.
		deliveryTask = intent.getParcelableExtra("item");
	}

	public static void startAction(Context context, DeliveryTaskInfo item) {
		Intent intent = new Intent(context, BindBoxActivity.class);
		intent.putExtra("item", item);
		context.startActivity(intent);
	}

	@Override
	protected void initViews() {
		TextView tvCommunityPurchase = (TextView) findViewById(R.id.tv_community_purchase);
		TextView tvOrderOrigin = (TextView) findViewById(R.id.tv_order_origin);
		vipTagView = (VIPTagView) findViewById(R.id.vip_tv);
		scanButton = (Button) findViewById(R.id.btnScan);
		bindButton = (Button) findViewById(R.id.btn_bindingbox);
		boxInputLayout = (TextInputLayout) findViewById(R.id.til_box);
		boxNoEdit = boxInputLayout.getEditText();

		orderNoView = (TextView) findViewById(R.id.tv_orderno);
		unconfirmableView = (TextView) findViewById(R.id.tv_unconfirmable);
		invoiceView = (TextView) findViewById(R.id.tv_invoice);
		amountView = (TextView) findViewById(R.id.tv_amount);
		quantityView = (TextView) findViewById(R.id.tv_quantity);
		nameView = (TextView) findViewById(R.id.tv_name);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		timeView = (TextView) findViewById(R.id.tv_time);
		locationView = (TextView) findViewById(R.id.tv_location);
		commentView = (TextView) findViewById(R.id.tv_comment);
		naviLayout = (LinearLayout) findViewById(R.id.ll_location_navi);

		inventoryView = (TextView) findViewById(R.id.tv_inventory);
		inventoryLayout = findViewById(R.id.inventory);
		luquView = (TextView) findViewById(R.id.tv_luqu);
		luquLayout = findViewById(R.id.luqu);
		vipTagView = (VIPTagView) findViewById(R.id.vip_tv);
		temperatureView = (TextView) findViewById(R.id.tv_temperature);
		callView = (TextView) findViewById(R.id.tv_call);
		smsView = (TextView) findViewById(R.id.tv_sms);

		// Call and SMS links show only when partner configs exist and the matching flag is
		// nonzero; with no configs both stay hidden.
		if (app.getPartnerConfigs() != null) {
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
		} else {
			callView.setVisibility(View.GONE);
			smsView.setVisibility(View.GONE);
		}

		// -1 marks a task that cannot be confirmed here. This drives both the unconfirmable label
		// and whether binding goes on to confirm pickup.
		boolean isConfirm = deliveryTask.getIsConfirm() != -1;

		orderNoView.setText(deliveryTask.getOrderId() + "");

		// The order id is turned into a string to match the block list. A task that is neither
		// intercepted nor blocked shows the unconfirmable text only when it is not confirmable. An
		// intercepted or blocked task always shows the label, with the stop-delivery text.
		if (deliveryTask.getIntercept() == 0 && !BlockOrderManager.getInstance()
				.getBlockOrderList()
				.contains(deliveryTask.getOrderId() + "")) {
			unconfirmableView.setText(R.string.unconfirmable);
			unconfirmableView.setVisibility(isConfirm ? View.GONE : View.VISIBLE);
		} else {
			unconfirmableView.setVisibility(View.VISIBLE);
			unconfirmableView.setText("终止配送");
		}
		// Shelf and road area rows are hidden when the value is empty, so no blank row is shown.
		if (TextUtils.isEmpty(deliveryTask.getShelfNum())) {
			inventoryLayout.setVisibility(View.GONE);
		} else {
			inventoryLayout.setVisibility(View.VISIBLE);
			inventoryView.setText(deliveryTask.getShelfNum());
		}
		if (TextUtils.isEmpty(deliveryTask.getRoadAreaName())) {
			luquLayout.setVisibility(View.GONE);
		} else {
			luquLayout.setVisibility(View.VISIBLE);
			luquView.setText(deliveryTask.getRoadAreaName());
		}
		// Prices are held in cents, so 1250 is passed to the currency_unit format as 12.5.
		amountView.setText(getString(R.string.currency_unit, deliveryTask.getTotalPrice() / 100.0));
		double receivableAmount = deliveryTask.getReceivableAmount() / 100.0;
		// A negative receivable amount is shown as 0; for example, -300 cents displays as 0 rather
		// than -3.0.
		setTextById(R.id.tv_receivable, getString(R.string.currency_unit, receivableAmount < 0 ? 0 : receivableAmount));
		quantityView.setText(deliveryTask.getTotalNum() + "");
		nameView.setText(deliveryTask.getCustomerRealName());
		phoneView.setText(deliveryTask.getCustomerHidingTel());
		timeView.setText(TimeUtils.getDateTimePeriod(deliveryTask.getDeliveryStartTime(), deliveryTask.getDeliveryEndTime()));
		locationView.setText(deliveryTask.getCustomerAddr());
		CountDownHelper.fillWareList(this, deliveryTask);
		commentView.setText(getString(R.string.comment) + deliveryTask.getOrderRemark());
		invoiceView.setVisibility(deliveryTask.getInvoiceInfo() == null ? View.GONE : View.VISIBLE);

		// The VIP tag is filled with the level name and image only when OrderTypeUtils does not
		// classify the level as non-VIP.
		if (OrderTypeUtils.isNotVIP(deliveryTask.getCusLevel())) {
			vipTagView.setVisibility(View.GONE);
		} else {
			vipTagView.setVisibility(View.VISIBLE);
			vipTagView.setData(deliveryTask.getCusLevelName(), deliveryTask.getCusLevelImg());
		}
		if (AppUtils.isEmpty(deliveryTask.getStorageTypeName())) {
			temperatureView.setVisibility(View.GONE);
		} else {
			temperatureView.setText(deliveryTask.getStorageTypeName());
			temperatureView.setVisibility(View.VISIBLE);
		}
		if (OrderTypeUtils.isOrderPlacementAndCompanyGroupPurchase(deliveryTask.getOrderOrigin(),
				deliveryTask.getTradeType())) {
			tvOrderOrigin.setVisibility(View.VISIBLE);
		} else {
			tvOrderOrigin.setVisibility(View.GONE);
		}
		if (OrderTypeUtils.isCommunityPatchwork(deliveryTask.getTradeType())) {
			tvCommunityPurchase.setVisibility(View.VISIBLE);
		} else {
			tvCommunityPurchase.setVisibility(View.GONE);
		}
		// Guards against double taps before opening the map for this task.
		naviLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				ClickUtils.avoidDuplicateSubmit(v);
				DeliveryMapActivity.startAction(activity, deliveryTask, true);
			}
		});
	}

	@Override
	protected void initData() {
		scanButton.setOnClickListener(this);
		bindButton.setOnClickListener(this);
		smsView.setOnClickListener(this);
		callView.setOnClickListener(this);
	}

	@Override
	protected void loadData(int page) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the one passed to ScanActivity in onClick. The scanned "result"
		// extra fills the device number field, and a null data intent changes nothing.
		if (requestCode == 1 && data != null) {
			String result = data.getStringExtra("result");
			boxNoEdit.setText(result);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnScan:
				ScanActivity.startAction(this, 1);
				break;
			case R.id.btn_bindingbox:
				String boxNo = boxNoEdit.getText().toString();
				// An empty device number only shows a toast; no request is sent.
				if (AppUtils.isEmpty(boxNo)) {
					showToastSafe("请输入设备号", Toast.LENGTH_SHORT);
				} else {
					BindBoxParam param = new BindBoxParam();
					param.deviceNo = boxNo;
					param.orderId = deliveryTask.getOrderId();
					showDialog();
					RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.BIND_BOX.url,
							Object.class, ApiEndpoints.BIND_BOX.setParams(param),
							new ResultCallback<Object>() {
								@Override public void onResult(Object result) {
									dismissDialog();
									// The bind itself has succeeded at this point. A confirmable
									// task goes on to GOODS_CONFIRM with the order id as a string;
									// otherwise only a tip toast is shown and the task stays
									// unconfirmed.
									if (deliveryTask.getIsConfirm() != -1) {
										RequestManager.getInstance().send(
												new ApiRequest(activity,
														ApiEndpoints.GOODS_CONFIRM.url,
														ConfirmTaskResponse.class,
														ApiEndpoints.GOODS_CONFIRM.setParams(
																new GoodsConfirmParam(
																		deliveryTask.getOrderId() + "")),
														new ResultCallback<ConfirmTaskResponse>() {
															@Override
															public void onResult(ConfirmTaskResponse result) {
																// Success updates the in-memory task, tells other
																// screens the counts changed, confirms the task in
																// the cache, sets RESULT_OK for any caller and opens
																// AssignmentActivity.
																dismissDialog();
																showToastSafe("绑定、取件成功", Toast.LENGTH_SHORT);
																updateTaskInfo(result);
																sendBroadcast(
																		new Intent("com.priberix.dms.delivery_num_changed"));
																DeliveryCache.getInstance()
																		.confirmTask(
																				deliveryTask, null);
																setResult(RESULT_OK);
																AssignmentActivity.startAction(activity);
															}

															@Override
															public void onResultError(String errorInfo,
																					  String errorNo) {
																dismissDialog();

																// Error code 23004 gets the assignment cancel dialog
																// with the server's text; any other code gets a
																// short toast.
																if ("23004".equals(errorNo)) {
																	DialogUtils
																			.showAssignmentCancelDialog(
																					BindBoxActivity.this,
																					errorInfo);
																} else {
																	Toast.makeText(activity, errorInfo, Toast.LENGTH_SHORT).show();
																}
															}
														}));
									} else {
										showToastSafe(R.string.assignment_unconfirm_tips, Toast.LENGTH_LONG);
									}
								}

								// A failed bind shows the server error and never reaches the
								// confirm request.
								@Override public void onResultError(String errorInfo, String errorNo) {
									dismissDialog();
									showToastSafe(errorInfo, Toast.LENGTH_LONG);
								}
							}));

				}
				break;
			case R.id.tv_call:
				showDialog();
				ApiRequest request =
						new ApiRequest(activity, ApiEndpoints.NUM_CALL.url, NumCallResponse.class,
								ApiEndpoints.NUM_CALL.setParams(new NumCallParam(deliveryTask.getOrderId())),
								new ResultCallback<NumCallResponse>() {
									@Override
									public void onResult(NumCallResponse result) {
										dismissDialog();
										// The number request is sent as POST. On success the
										// dialer opens with the number the server returned, and a
										// null result opens nothing.
										if (result != null) {
											AppUtils.openDialer(activity, result.callNumber);
										}
									}

									@Override
									public void onResultError(String errorInfo, String errorNo) {
										dismissDialog();
										// If the request fails, the dialer falls back to the
										// customer's own phone number from the task.
										AppUtils.openDialer(activity, deliveryTask.getCustomerTel());
									}
								});
				request.setHttpMethod(HttpRequest.HttpMethod.POST);
				RequestManager.getInstance().send(request);
				break;
			case R.id.tv_sms:
				// The SMS request is sent only while the task's isSendSms flag is false; once it
				// is set, a tap just reports that the message was already sent.
				if (!deliveryTask.isSendSms()) {
					showDialog();
					ApiRequest request2 = new ApiRequest(activity, ApiEndpoints.SEND_SMS.url,
							ApiEndpoints.NUM_CALL.setParams(new NumCallParam(deliveryTask.getOrderId())),
							new ResultCallback<Object>() {

								@Override
								public void onResult(Object result) {
									dismissDialog();
									showToastSafe("短信发送成功", Toast.LENGTH_SHORT);
									// Marks the task as sent and persists it with update(),
									// logging the row count it returns.
									deliveryTask.setSendSms(true);

									Logger.d("BindBoxActivity", "更新行数:" + deliveryTask.update());
								}

								@Override
								public void onResultError(String errorInfo, String errorNo) {
									dismissDialog();
									// The error toast appends the error number in parentheses, as
									// "text(code)".
									showToastSafe(errorInfo + "(" + errorNo + ")", Toast.LENGTH_SHORT);
								}
							});
					request2.setHttpMethod(HttpRequest.HttpMethod.POST);
					RequestManager.getInstance().send(request2);
				} else {
					showToastSafe("短信已经发送", Toast.LENGTH_SHORT);
				}
				break;
		}
	}
}
