/*
 * Shows one delivery task passed in the launching intent, binds its fields into the detail layout
 * and routes the action buttons to the confirm, reject, redeliver, map, call and SMS flows.
 * taskInfo is read from the intent in registerObservers. Every method except bindTaskInfo
 * dereferences it without a null check. The receivable amount is re-fetched from the server on
 * resume and on cache notifications, then stored on taskInfo and shown again. The activity
 * observes DeliveryCache from onCreate to onDestroy, and it finishes itself when the
 * delivery-count broadcast arrives.
 */
package com.priberix.dms.activity.delivery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.activity.delivery.operate.DeliveryConfirmWellActivity;
import com.priberix.dms.activity.delivery.operate.RedeliveryConfirmActivity;
import com.priberix.dms.activity.delivery.operate.RejectConfirmActivity;
import com.priberix.dms.cache.DeliveryCache;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.manager.BlockOrderManager;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.Ware;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.dto.ReceivableAmount;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.param.NumSmsParam;
import com.priberix.dms.model.param.ReceivableAmountParam;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.utils.AppUtils;
import com.priberix.dms.utils.ClickUtils;
import com.priberix.dms.utils.DialogUtils;
import com.priberix.dms.utils.OrderTypeUtils;
import com.priberix.dms.utils.TimeUtils;
import com.priberix.dms.widget.VIPTagView;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 配送任务详情Activity
 */
public class DeliveryDetailActivity extends BaseContainerActivity implements Observer {
	private TextView callButton, smsButton;
	private DeliveryTaskInfo taskInfo;

	/**
	 * Does nothing when the id is not found or the view is not a TextView. Null or empty text
	 * becomes "".
	 */
	private void setTextById(int id, String text) {
		View v = findViewById(id);
		if (v != null && v instanceof TextView) {
			TextView tv = ((TextView) v);
			tv.setText(TextUtils.isEmpty(text) ? "" : text);
		}
	}

	/**
	 * The amount arrives in hundredths. For example, -1250 gives -12.5: the refund row shows 12.5
	 * and the receivable shows 0. A value of 3000 shows 30.0 with no refund row.
	 */
	private void showReceivableAmount(long receivableAmount) {
		double amount = receivableAmount / (double) 100;
		String receivableText;
		if (amount < 0) {
			// 退款，显示退款文字
			findViewById(R.id.ll_refund).setVisibility(View.VISIBLE);
			String refundAmount = getString(R.string.currency_unit, Math.abs(amount));
			setTextById(R.id.tv_refund, refundAmount);
			// 待收为0
			receivableText = getString(R.string.currency_unit, 0f);
		} else {
			findViewById(R.id.ll_refund).setVisibility(View.GONE);
			// 待收为正或0
			String payAmount = getString(R.string.currency_unit, amount);
			receivableText = payAmount;
		}
		setTextById(R.id.tv_receivable, receivableText);
	}

	private void showWares(DeliveryTaskInfo taskInfo) {
		LinearLayout llWareList = (LinearLayout) findViewById(R.id.ll_ware_list);
		// Clears the rows from an earlier bind, so rebinding on resume or on a cache update does
		// not duplicate them.
		llWareList.removeAllViews();

		// 动态添加子view
		List<Ware> wareList = taskInfo.getWares();
		if (wareList != null && wareList.size() > 0) {
			int waresCount = 0;
			for (Ware ware : wareList) {
				// Only wares with a positive count get a row. For example, counts 2 and 0 give a
				// single row "x2".
				if (ware.getWareNum() > 0) {
					waresCount++;

					LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.assignment_ware_item,
							null);
					TextView tvWareName = (TextView) ll.findViewById(R.id.tv_ware_name);
					TextView tvWareNum = (TextView) ll.findViewById(R.id.tv_ware_num);
					tvWareName.setText(ware.getWareName());
					tvWareNum.setText("x" + ware.getWareNum());
					ImageView icon = (ImageView) ll.findViewById(R.id.iv_flag);
					icon.setVisibility(View.INVISIBLE);
					llWareList.addView(ll);
				}
			}
			// 如果商品数量0个，不显示个标签
			if (waresCount > 0) {
				findViewById(R.id.ll_ware_list).setVisibility(View.VISIBLE);
				findViewById(R.id.v_ware_list).setVisibility(View.VISIBLE);
				findViewById(R.id.tv_ware_label).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 判断配送任务是否已经过期
	 * 
	 * @return 是否已经过期
	 */
	private boolean isExpired() {
		// Treats the task as expired only when TimeUtils returns exactly the common_expired text.
		// Any other wording counts as not expired.
		String timeLeftFromNow = TimeUtils.getTimeLeftFromNow(taskInfo.getDeliveryEndTime(), getResources());
		String expiredString = getResources().getString(R.string.common_expired);
		return timeLeftFromNow.equals(expiredString);
	}

	/**
	 * 绑定配送任务信息
	 */
	private void bindTaskInfo() {
		// All field binding is skipped when no task came with the intent.
		DeliveryTaskInfo track = taskInfo;
		if (track != null) {
			setTextById(R.id.tv_orderno, String.valueOf(track.getOrderId()));
			{
				// 订单金额
				setTextById(R.id.tv_amount, getString(R.string.currency_unit, taskInfo.getOrderPrice() / 100.0));
				// 应收显示
				showReceivableAmount(taskInfo.getReceivableAmount());
			}
			// 商品数量
			setTextById(R.id.tv_quantity, String.valueOf(taskInfo.getTotalNum()));
			setTextById(R.id.tv_name, String.valueOf(taskInfo.getCustomerRealName()));
			setTextById(R.id.tv_phone, String.valueOf(taskInfo.getCustomerHidingTel()));// 注意：是隐藏电话
			setTextById(R.id.tv_time,
					TimeUtils.getDateTimePeriod(taskInfo.getDeliveryStartTime(), taskInfo.getDeliveryEndTime()));
			setTextById(R.id.tv_location, String.valueOf(taskInfo.getCustomerAddr()));

			// 商品列表
			showWares(taskInfo);
			String remark = "";
			if (TextUtils.isEmpty(taskInfo.getOrderRemark())) {
				remark = "--";
			} else {
				remark = taskInfo.getOrderRemark();
			}
			// 订单备注
			String strComment = getString(R.string.comment) + remark;
			setTextById(R.id.tv_comment, strComment);

			{
				// 任务拦截 or 阻截订单 显示阻截标志
				TextView tvBlock = (TextView) findViewById(R.id.tv_block);
				// The block tag shows when the task carries a nonzero intercept value or when its
				// order id, as a string, is in BlockOrderManager's block list.
				if (taskInfo.getIntercept() == 0
						&& !BlockOrderManager.getInstance().getBlockOrderList().contains("" + taskInfo.getOrderId())) {
					tvBlock.setVisibility(View.GONE);
				} else {
					tvBlock.setVisibility(View.VISIBLE);
				}
			}

			{
				// 货位号
				if (TextUtils.isEmpty(taskInfo.getShelfNum())) {
					findViewById(R.id.tv_hl_code).setVisibility(View.GONE);
				} else {
					findViewById(R.id.tv_hl_code).setVisibility(View.VISIBLE);
					((TextView) findViewById(R.id.tv_hl_code)).setText("货位号:" + taskInfo.getShelfNum());
				}
			}
			{
				// 设备号和设备详细信息
				TextView tvDeviceNo = (TextView) findViewById(R.id.tv_device_num);
				TextView tvDeviceInfo = (TextView) findViewById(R.id.tv_device_info);
				LinearLayout llDevice = (LinearLayout) findViewById(R.id.ll_device);
				Logger.d("DeliveryDetailActivity", taskInfo.getDeviceNo() + "  " + taskInfo.getDeviceInfo());
				// The device row needs both the device number and the device info. If either is
				// empty, the whole row is hidden.
				if (AppUtils.isEmpty(taskInfo.getDeviceNo()) || AppUtils.isEmpty(taskInfo.getDeviceInfo())) {
					llDevice.setVisibility(View.GONE);
				} else {
					llDevice.setVisibility(View.VISIBLE);
					tvDeviceNo.setText("保温箱号:" + taskInfo.getDeviceNo());
					tvDeviceInfo.setText(taskInfo.getDeviceInfo());
				}
			}

			// 拼接购物车标签
			final TextView tvCommunityPurchase = ((TextView) findViewById(R.id.tv_community_purchase));
			tvCommunityPurchase
					.setVisibility(OrderTypeUtils.isCommunityPatchwork(taskInfo.getTradeType()) ? View.VISIBLE
							: View.GONE);
			VIPTagView vipTagView = (VIPTagView) findViewById(R.id.vip_tv);
			// 订单来源
			TextView tvOrderOrigin1 = (TextView) findViewById(R.id.tv_order_origin);
			// 温度
			TextView tvTemperature = (TextView) findViewById(R.id.tv_temperature);
			// 开发票的订单显示标签
			TextView invoiceTv = (TextView) findViewById(R.id.tv_invoice);
			invoiceTv.setVisibility(taskInfo.getInvoiceInfo() == null ? View.GONE : View.VISIBLE);
			if (OrderTypeUtils.isOrderPlacementAndCompanyGroupPurchase(taskInfo.getOrderOrigin(),
					taskInfo.getTradeType())) {
				tvOrderOrigin1.setVisibility(View.VISIBLE);
			} else {
				tvOrderOrigin1.setVisibility(View.GONE);
			}
			// 设置VIP标签
			if (OrderTypeUtils.isNotVIP(taskInfo.getCusLevel())) {
				vipTagView.setVisibility(View.GONE);
			} else {
				vipTagView.setVisibility(View.VISIBLE);
				vipTagView.setData(taskInfo.getCusLevelName(), taskInfo.getCusLevelImg());
			}
			// 设置温度字段
			if (AppUtils.isEmpty(taskInfo.getStorageTypeName())) {
				tvTemperature.setVisibility(View.GONE);
			} else {
				tvTemperature.setText(taskInfo.getStorageTypeName());
				tvTemperature.setVisibility(View.VISIBLE);
			}

			// 设置按钮的可用状态
			updateButtonStates();
		}
	}

	/**
	 * 更新按钮的可用状态
	 */
	private void updateButtonStates() {
		// Status code 34 is the delivered state used throughout this class. Both buttons get a
		// background color from it, and the color is their only visual state here.
		boolean isDelivered = isDelivered();
		// 已经投递
		findViewById(R.id.btn_delivery_denied).setBackgroundColor(
				getResources().getColor(isDelivered ? R.color.blue_transparent_30 : R.color.blue_transparent_50));
		findViewById(R.id.btn_delivery_again).setBackgroundColor(
				getResources().getColor(!isDelivered ? R.color.blue : R.color.blue_transparent_50));
	}

	/**
	 * 是否已经投递
	 * 
	 * @return 是否已经投递
	 */
	private boolean isDelivered() {
		return taskInfo.getOrderStatusCode() == 34;
	}

	/**
	 * 启动配送成功确认界面
	 */
	private void startConfirmActivity() {
		// Goes straight to the success screen when the task is already delivered or nothing is
		// receivable (zero or a refund). Otherwise it opens the payment confirmation first.
		if (taskInfo.getOrderStatusCode() == 34 || taskInfo.getReceivableAmount() <= 0) {
			// 已投送任务，或应收是0，直接启动配送成功界面
			DeliveryConfirmWellActivity.startAction(DeliveryDetailActivity.this, taskInfo);
		} else {
			PayConfirmActivity.startAction(DeliveryDetailActivity.this, taskInfo);
		}
	}

	public static final void startAction(Context context, DeliveryTaskInfo taskInfo) {
		Intent intent = new Intent(context, DeliveryDetailActivity.class);
		// The extra key must match the one read in registerObservers.
		intent.putExtra("com.priberix.dms.delivery_task_info", taskInfo);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void loadData(int loadMode) {
		bindTaskInfo();
	}

	@Override
	protected void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle(R.string.delivery_task_detail);
	}

	/**
	 * 从服务器拉取应收金额，directGo 为 true 时随后进入确认界面
	 */
	protected void fetchReceivableAmount(final boolean directGo) {
		// 从服务器上取得应收金额
		showDialog(getString(R.string.common_in_progress));
		// The dialog shown above is dismissed in both callbacks.
		ApiRequest apiRequest = new ApiRequest(activity, ApiEndpoints.receivableAmount.path, ReceivableAmount.class,
				ApiEndpoints.receivableAmount.getParams(new ReceivableAmountParam(String.valueOf(taskInfo.getOrderId()))),
				new ResultCallback<ReceivableAmount>() {

					@Override
					public void onResult(ReceivableAmount result) {
						dismissDialog();
						if (result != null) {
							// 设置 / 更新 应收账款
							taskInfo.setReceivableAmount(result.receivableAmount);
							// 保存到数据库
							taskInfo.update();
							showReceivableAmount(taskInfo.getReceivableAmount());
						}
						if (directGo) {
							// 启动配送成功确认界面
							startConfirmActivity();
						}
					}

					@Override
					public void onResultError(String errorMessage, String callbackParam) {
						dismissDialog();
						// For any error code other than "10001", the flow still proceeds with the
						// amount already held on taskInfo. For "10001" it stops.
						if (!"10001".equals(callbackParam)) {
							if (directGo) {
								// 启动配送成功确认界面
								startConfirmActivity();
							}
						}

					}
				});
		apiRequest.setHttpMethod(HttpRequest.HttpMethod.POST);
		RequestManager.getInstance().send(apiRequest);
	}

	@Override
	protected void registerObservers() {
		Intent intent = getIntent();
		if (intent != null) {
			// 取得 配送任务
			taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
		}
		Logger.i("DeliveryDetailActivity", "goto detail, taskInfo:" + taskInfo);
		IntentFilter it = new IntentFilter("com.priberix.dms.delivery_num_changed");
		// Registered here and unregistered in onDestroy.
		registerReceiver(deliveryNumReceiver, it);
	}

	@Override
	protected void initViews() {
		setupSlashLayout(3, R.id.frame_deli_det);

		callButton = ((TextView) findViewById(R.id.tv_call));
		smsButton = ((TextView) findViewById(R.id.tv_sms));
		// 根据合作方配置决定是否显示电话和短信按钮
		if (app.getPartnerConfigs() != null) {
			if (app.getPartnerConfigs().makingCalls != 0) {
				callButton.setVisibility(View.VISIBLE);
			} else {
				callButton.setVisibility(View.GONE);
			}
			if (app.getPartnerConfigs().sendMessage != 0) {
				smsButton.setVisibility(View.VISIBLE);

			} else {
				smsButton.setVisibility(View.GONE);
			}
		} else {
			smsButton.setVisibility(View.GONE);
			callButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initData() {
		// All buttons route to this activity's onClick, so initViews must already have found
		// callButton and smsButton.
		findViewById(R.id.btn_delivery_well).setOnClickListener(this);
		findViewById(R.id.btn_delivery_denied).setOnClickListener(this);
		findViewById(R.id.btn_delivery_again).setOnClickListener(this);
		findViewById(R.id.rv_location_navi).setOnClickListener(this);
		smsButton.setOnClickListener(this);
		callButton.setOnClickListener(this);
	}

	@Override
	protected View initToolbar() {
		// Supplies the inflated detail layout to the base class.
		return View.inflate(activity, R.layout.activity_delivery_detail, null);

	}

	/**
	 * 配送数量改变广播接收器
	 * 
	 */
	private BroadcastReceiver deliveryNumReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any delivery-count change closes the detail screen, so it never stays open on a task
			// list that has changed.
			if (intent != null && intent.getAction().equals("com.priberix.dms.delivery_num_changed")) {
				// 退出详情界面
				finish();
			}
		}

	};

	/**
	 * 从服务端拉取最新的应收款
	 */
	protected void refreshReceivableAmount() {
		// 从服务器上取得应收金额
		ApiRequest apiRequest = new ApiRequest(activity, ApiEndpoints.receivableAmount.path, ReceivableAmount.class,
				ApiEndpoints.receivableAmount.getParams(new ReceivableAmountParam(String.valueOf(taskInfo.getOrderId()))),
				new ResultCallback<ReceivableAmount>() {

					@Override
					public void onResult(ReceivableAmount result) {
						dismissDialog();
						if (result != null) {
							// 设置 / 更新 应收账款
							taskInfo.setReceivableAmount(result.receivableAmount);
							// 保存到数据库
							taskInfo.updateReceivableAmount();
							// 保存到cache
							DeliveryCache.getInstance().updateDeliveryTaskInfo(taskInfo);
							showReceivableAmount(taskInfo.getReceivableAmount());
						}
					}

					@Override
					public void onResultError(String errorMessage, String callbackParam) {
						dismissDialog();

					}
				});
		apiRequest.setHttpMethod(HttpRequest.HttpMethod.POST);
		RequestManager.getInstance().send(apiRequest);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_delivery_well:
			// 判断手机GPS定位是否开启
			ClickUtils.avoidDuplicateSubmit(v);
			if (!AppUtils.gpsLocIsOpen(activity)) {
				// The first dialog button does nothing, and the second opens the location
				// settings. Either way this click ends without starting delivery.
				DialogUtils.showCommonDialog(activity, "注意", "当前手机未开启位置GPS功能",
						"去设置", new View.OnClickListener() {

							@Override
							public void onClick(View v) {

							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								AppUtils.gotoSettingLocation(activity);
							}
						});

				return;
			}

			long now = System.currentTimeMillis();
			// 接收任务时间
			long receiveTaskTime = taskInfo.getReceiveTaskTime();
			// Completing is refused within 180000 ms (3 minutes) of receiving the task. For
			// example, a task received 2 minutes ago gives 120000, which is at most 180000, so
			// only the toast shows.
			if (now - receiveTaskTime <= 180000L) {
				showToastSafe("配送时间过短!", Toast.LENGTH_SHORT);
			} else {
				// Online, the amount is refreshed before choosing the confirm screen. Offline, the
				// choice uses the amount already stored on taskInfo.
				if (AppUtils.isNetworkAvailable(this)) {
					// 如果有网络，则先从服务器获取应收金额，然后再判断下一步
					fetchReceivableAmount(true);
				} else {
					// 没有网络，直接启动确认界面
					startConfirmActivity();
				}
			}
			break;
		case R.id.btn_delivery_denied:
			ClickUtils.avoidDuplicateSubmit(v);
			// 拒收确认界面
			if (OrderTypeUtils.isOrderPlacement(taskInfo.getOrderOrigin())
					|| OrderTypeUtils.isCompanyGroupPurchase(taskInfo.getTradeType())
					|| OrderTypeUtils.isCommunityPatchwork(taskInfo.getTradeType())) {
				showToastSafe("该订单不允许拒收", Toast.LENGTH_LONG);
			} else if (!isDelivered()) {
				RejectConfirmActivity.startAction(DeliveryDetailActivity.this, taskInfo);
			} else {
				// 已投送任务，无拒收功能
				showToastSafe(R.string.pay_only_delivery_payed, Toast.LENGTH_LONG);
			}
			break;
		case R.id.btn_delivery_again:
			ClickUtils.avoidDuplicateSubmit(v);
			// 重新再投
			// 未投递且已经超时的单子不允许再投
			if (OrderTypeUtils.isCommunityPatchwork(taskInfo.getTradeType())) {
				showToastSafe("该订单不允许再投", Toast.LENGTH_LONG);
			} else if (!isDelivered()) {
				if (isExpired()) {
					showToastSafe(R.string.re_delivery_timeout, Toast.LENGTH_LONG);
				} else {
					// 未投送任务
					RedeliveryConfirmActivity.startAction(DeliveryDetailActivity.this, taskInfo);
				}
			} else {
				// 已投送任务，无再投功能
				showToastSafe(R.string.pay_only_delivery_payed, Toast.LENGTH_LONG);
			}
			break;
		case R.id.rv_location_navi:
			// 显示配送地址地图
			DeliveryMapActivity.startAction(DeliveryDetailActivity.this, taskInfo);
			break;
		case R.id.tv_call:
			// 订单中心的虚拟电话
			showDialog();
			ApiRequest callRequest = new ApiRequest(activity, ApiEndpoints.numCall.path, NumCallResponse.class,
					ApiEndpoints.numCall.setParams(new NumCallParam(taskInfo.getOrderId())),
					new ResultCallback<NumCallResponse>() {

						@Override
						public void onResult(NumCallResponse result) {
							dismissDialog();
							if (result != null) {
								// Dials the number returned by the server. No dialer opens when
								// the result is null.
								AppUtils.openDialer(activity, result.callNumber);
							}
						}

						@Override
						public void onResultError(String errorMessage, String callbackParam) {
							dismissDialog();
							// When TimeUtils.tip returns false, it falls back to dialing the
							// task's own customer phone number.
							if (!TimeUtils.tip(DeliveryDetailActivity.this, callbackParam))
								AppUtils.openDialer(activity, taskInfo.getCustomerTel());
						}
					});
			callRequest.setHttpMethod(HttpRequest.HttpMethod.POST);
			RequestManager.getInstance().send(callRequest);
			break;
		case R.id.tv_sms:
			// The isSendSms flag stops a second SMS, and it is set and persisted only after the
			// server reports success.
			if (taskInfo.isSendSms()) {
				showToastSafe("短信已经发送", Toast.LENGTH_SHORT);
			} else {
				showDialog();
				ApiRequest sendSms = new ApiRequest(activity, ApiEndpoints.numSms.path,
						ApiEndpoints.numCall.setParams(new NumSmsParam(NumSmsParam.REJECT_CONFIRM, taskInfo.getOrderId())),
						new ResultCallback<Object>() {

							@Override
							public void onResult(Object result) {
								dismissDialog();
								showToastSafe("短信发送成功", Toast.LENGTH_SHORT);
								taskInfo.setSendSms(true);
								int row = taskInfo.update();
								Logger.d("DeliveryDetailActivity", "更新行数:" + row);
							}

							@Override
							public void onResultError(String errorMessage, String callbackParam) {
								dismissDialog();
								showToastSafe(errorMessage + "(" + callbackParam + ")", Toast.LENGTH_SHORT);
							}
						});
				sendSms.setHttpMethod(HttpRequest.HttpMethod.POST);
				RequestManager.getInstance().send(sendSms);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and removed in onDestroy, so update() receives DeliveryCache
		// notifications only while this activity exists.
		DeliveryCache.getInstance().addObserver(this);
		Logger.e("DeliveryDetailActivity", "observable.countObservers():" + DeliveryCache.getInstance().countObservers());
		Logger.e("DeliveryDetailActivity", "hasChanged:" + DeliveryCache.getInstance().hasChanged());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeliveryCache.getInstance().deleteObserver(this);
		unregisterReceiver(deliveryNumReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The network refresh is asynchronous. loadData rebinds right away with the stored values,
		// and the refresh callback redraws the amount when it arrives.
		if (AppUtils.isNetworkAvailable(this)) {
			// 每次重新回到详情界面，都从服务器上重新获取应收金额
			refreshReceivableAmount();
		}
		loadData(0);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The notified object replaces taskInfo only when DeliveryTaskInfo.equals matches the
		// current task. It is then rebound.
		if (data != null && data.equals(taskInfo)) {
			taskInfo = (DeliveryTaskInfo) data;
			bindTaskInfo();
		}
		// This runs on every notification, even one about another task, and it never opens a
		// confirm screen because directGo is false.
		if (AppUtils.isNetworkAvailable(this)) {
			// 只要通知界面进行了更新，都会再次到后台刷新应收款
			fetchReceivableAmount(false);
		}

	}

}
