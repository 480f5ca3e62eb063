/*
 * Runs the reject-confirmation screen for one delivery task. The task arrives as an intent extra,
 * the reject reasons come from the basic-data cache, and an OperationRecords instance collects the
 * chosen reason key and text. On load, the task's intercept flag, or else an intercept-info
 * request, decides whether the reason is fixed from the task's intercept fields or picked by the
 * user from a picker. Submitting copies the records, remark and location into the task, hands it
 * to DeliveryCache, and returns to the delivery list on success. Call and SMS buttons, shown
 * according to the partner config, post requests to the number-call and SMS endpoints.
 */
package com.priberix.dms.activity.delivery.operate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.priberix.dms.R;
import com.priberix.dms.activity.delivery.DeliveryActivity;
import com.priberix.dms.cache.BasicDataCache;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.manager.DeliveryCache;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.LocationCache;
import com.priberix.dms.util.TimeUtils;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.OperationRecords;
import com.priberix.dms.model.basic.DMSBasicData;
import com.priberix.dms.model.basic.Reason;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.dto.OrderInterceptInfo;
import com.priberix.dms.model.param.GoodsConfirmParam;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.param.NumSmsParam;

import java.util.List;

/**
 * 拒收页面
 */
public class RejectConfirmActivity extends BaseContainerActivity {

	private static final String TAG = "RejectConfirmActivity";
    /**
     * Stays null when the cache holds no basic data; fillViews and showReasonPicker treat null the
     * same as an empty list.
     */
    private List<Reason> rejectReasons;
    /**
     * Holds the chosen reason key and text. hasRejectReason reads the text to gate submission, and
     * doReject copies the whole record into the task.
     */
    private OperationRecords operationRecords;
    private DeliveryTaskInfo taskInfo;
    /**
     * When empty, onClick submits at once; otherwise it is searched for the task's vender id as
     * text to decide whether a no-refund confirmation is needed.
     */
    private String noRefundVenderIds;
    /**
     * Built on the first showReasonPicker call and reused afterwards, so it keeps the list it was
     * first given.
     */
    OptionsPickerView reasonPicker;
	private TextView callView;
	private TextView smsView;
	/**
	 * The task travels as a parcelable extra under the com.priberix.dms.delivery_task_info key, and
	 * registerObservers reads it back under that key.
	 */
	public static final void startAction(Context context, DeliveryTaskInfo deliveryTaskInfo) {
        Intent i = new Intent(context, RejectConfirmActivity.class);
        i.putExtra("com.priberix.dms.delivery_task_info", deliveryTaskInfo);
        context.startActivity(i);
    }

    @Override
    protected void loadData(int refreshType) {
        loadInterceptInfo();
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.delivery_reject_confirm);
    }

    @Override
    protected void registerObservers() {
        Intent intent = getIntent();
        if (intent != null) {
            taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
        }
        BasicDataCache dataCache = BasicDataCache.getInstance();
        DMSBasicData basicData = dataCache.getBasicData();
        if (basicData != null) {
            rejectReasons = basicData.getRejectReasons();
        }
        // A new record is created on each run, so no reason carries over from an earlier screen.
        operationRecords = new OperationRecords();
        Logger.i("RejectConfirmActivity", "goto reject, taskInfo:" + taskInfo);
    }

    @Override
    protected void initViews() {
        setupSlashLayout(3, R.id.frame_del_rej_con);
        callView = (TextView) findViewById(R.id.tv_call);
        smsView = (TextView) findViewById(R.id.tv_sms);
		// A makingCalls value of 0 hides the call button and a sendMessage value of 0 hides SMS;
		// any nonzero value shows them, and with no partner config both are hidden.
		if (app.getPartnerConfigs() != null) {
			if (app.getPartnerConfigs().makingCalls == 0) {
				callView.setVisibility(View.GONE);
			} else {
				callView.setVisibility(View.VISIBLE);
			}
			if (app.getPartnerConfigs().sendMessage != 0) {
				smsView.setVisibility(View.VISIBLE);
			} else {
				smsView.setVisibility(View.GONE);
			}
		}else{
			callView.setVisibility(View.GONE);
			smsView.setVisibility(View.GONE);
		}

        // Starts the intercept check, which reads taskInfo and operationRecords and so needs
        // registerObservers to have set them first.
        loadData(0);

    }


    @Override
    protected void initData() {
        // The reason row is not wired here; loadIntercept attaches its listener only when the
        // reason is not fixed by an intercept.
        findViewById(R.id.btn_reject_confirm).setOnClickListener(this);
		
		smsView.setOnClickListener(this);
		callView.setOnClickListener(this);
    }

    /**
     * Ids that are missing or not TextViews are skipped silently, and null or empty text is shown
     * as an empty string.
     */
    private void setTextById(int resid, String text) {
        View view = findViewById(resid);
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(TextUtils.isEmpty(text) ? "" : text);
        }
    }

    @Override
    protected View initToolbar() {
        return View.inflate(activity, R.layout.activity_delivery_reject_confirm, null);
    }

    @Override
    public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_reject_confirm:
		    Logger.e(TAG,"rv_reject_confirm");
			// updateConfirmButton only recolors the button and never disables it, so this check is
			// what blocks a submit without a reason.
			if (!hasRejectReason()) {
				showToastSafe(R.string.reject_reason_select_tips, 1);
				return;
			}
			Logger.e(TAG,"1");

			if (AppUtils.isEmpty(noRefundVenderIds)) {
				submitReject();
				return;
			}
			// A match means the chosen reason gives the customer no refund, so a dialog asks for
			// confirmation; returning to edit simply closes the dialog.
			if(noRefundVenderIds.contains("" + taskInfo.getVenderId())){
				Logger.e(TAG,"2");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage("您选择的拒收原因将不会给客户退款，请再次确认");
				builder.setTitle("提示");
				builder.setPositiveButton("确认无误", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						submitReject();
					}
				});
				builder.setNegativeButton("返回修改", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}else{
				submitReject();
			}
			break;
		case R.id.rv_reject_reason:
			showReasonPicker();
			break;
		case R.id.tv_sms:
			// The sent flag lives on the task and is persisted with update, so a tap after a
			// successful send shows a notice instead of sending again.
			if (taskInfo.isSendSms()) {
				showToastSafe("短信已经发送", Toast.LENGTH_SHORT);
			} else {
				showDialog();
				ApiRequest request = new ApiRequest(activity, ApiEndpoints.smsSend.url,
						ApiEndpoints.numCall.setParams(new NumSmsParam(NumSmsParam.REJECT_CONFIRM, taskInfo.getOrderId())), new ResultCallback<Object>() {
							@Override
							public void onResult(Object result) {
								dismissDialog();
								showToastSafe("短信发送成功", Toast.LENGTH_SHORT);
								taskInfo.setSendSms(true);
								int count = taskInfo.update();
								Logger.d("RejectConfirmActivity", "更新行数:" + count);
							}

							@Override
							public void onResultError(String code, String msg) {
								dismissDialog();
								showToastSafe(code + "(" + msg + ")", Toast.LENGTH_SHORT);
							}
						});

				request.setHttpMethod(HttpMethod.POST);
				RequestManager.getInstance().send(request);
			}
			break;
		case R.id.tv_call:
			showDialog();
			// On success the dialer opens with the number the server returns; a null result opens
			// nothing.
			ApiRequest request = new ApiRequest(activity, ApiEndpoints.numCall.url, NumCallResponse.class,
					ApiEndpoints.numCall.setParams(new NumCallParam(taskInfo.getOrderId())),
					new ResultCallback<NumCallResponse>() {
						@Override
						public void onResult(NumCallResponse result) {
							dismissDialog();
							if (result != null) {
								AppUtils.openDialer(activity, result.callNumber);
							}
						}

						@Override
						public void onResultError(String code, String msg) {
							dismissDialog();
							// When TimeUtils.tip returns true the handler stops there; otherwise
							// the dialer falls back to the customer's own phone number.
							if (TimeUtils.tip(RejectConfirmActivity.this, msg)) {
								return;
							}
							AppUtils.openDialer(activity, taskInfo.getCustomerTel());
						}
					});

			request.setHttpMethod(HttpMethod.POST);
			RequestManager.getInstance().send(request);
			break;
		}
    }

/**
 * Both the direct path and the confirmation dialog's positive button submit through here.
 */
private void submitReject(){
	doReject();

}

	private void doReject() {
        EditText et_comment = (EditText) findViewById(R.id.et_comment);
        String comment = et_comment.getText().toString();
        // An empty comment leaves any remark already on the task unchanged.
        if (!TextUtils.isEmpty(comment)) {
            taskInfo.setRemark(comment);

        }
        // Moves the chosen reason from the records into the task before it is handed to
        // DeliveryCache.
        taskInfo.fillOperationRecords(operationRecords);
        // Stamps the reject with the latitude and longitude cached at the moment of submission.
        taskInfo.setDeliveredLat(LocationCache.getInstance().getLatitude());
        taskInfo.setDeliveredLng(LocationCache.getInstance().getLongitude());
        // A dialog the user cannot cancel blocks further taps until the callback dismisses it,
        // which happens on both success and failure.
        showDialogNoCancel();
        DeliveryCache.getInstance().rejectDelivery(taskInfo, new DeliveryCache.DeliveryCallback() {
            @Override
            public void onCallback(boolean result, Object extraData) {
                Logger.d("tag", "onCallback:result" + result);
                dismissDialog();
                if (result) {
                    showToastSafe(R.string.reject_success, 0);
                    // Lets receivers of this action refresh their delivery counts after a
                    // successful reject.
                    sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));

                    // Both runnables open the delivery list, so whichever one
                    // checkLastOrderToRelax runs, the user ends up there.
                    DeliveryCache.getInstance().checkLastOrderToRelax(RejectConfirmActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            // 正常返回配送列表
                            DeliveryActivity.startAction(RejectConfirmActivity.this);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            DeliveryActivity.startAction(RejectConfirmActivity.this);
                        }
                    });

                } else {
                    // The page stays open, and a retry runs doReject again, which sets the remark,
                    // records and location on the task anew.
                    showToastSafe(R.string.common_operation_fail_time, 1);
                }
            }
        });
    }

	private boolean hasRejectReason() {
        // A reason counts as chosen only when its text is non-empty; the key is not checked.
        return !TextUtils.isEmpty(operationRecords.getRejectReason());
    }

    private void loadInterceptInfo(){
        // An intercept value of 1 on the task fixes the reason from the task's own intercept
        // fields without any request; the dropdown arrow is hidden and the reason row gets no
        // click listener.
        if (taskInfo.getIntercept() == 1) {
            findViewById(R.id.iv_down).setVisibility(View.GONE);
            setTextById(R.id.tv_reject_reason, String.valueOf(taskInfo.getInterceptReason()));
            // Integer.parseInt throws NumberFormatException when the intercept code is not a plain
            // decimal integer.
            operationRecords.setRejectReasonKey(Integer.parseInt(taskInfo.getInterceptCode()));
            operationRecords.setRejectReason(taskInfo.getInterceptReason());
            fillViews();
            updateConfirmButton();
        } else {
            loadIntercept();
        }
    }

    /**
     * 获取配送任务是否被拦截
     */
    private void loadIntercept() {
    	showDialog();
        // Asks the server whether the order is intercepted, sending the order id as a string.
        RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.interceptInfo.url,
                OrderInterceptInfo.class, ApiEndpoints.goodsConfirm.setParams(new GoodsConfirmParam("" + taskInfo.getOrderId())), new ResultCallback<OrderInterceptInfo>() {
            @Override
            public void onResult(OrderInterceptInfo result) {
            	dismissDialog();
                // 根据是否拦截展示下拉框
                if (result.intercept == 1) {
                    findViewById(R.id.iv_down).setVisibility(View.GONE);
                    setTextById(R.id.tv_reject_reason, String.valueOf(taskInfo.getInterceptReason()));
                    operationRecords.setRejectReasonKey(Integer.parseInt(taskInfo.getInterceptCode()));
                    operationRecords.setRejectReason(taskInfo.getInterceptReason());
                } else {
                    findViewById(R.id.iv_down).setVisibility(View.VISIBLE);
                    findViewById(R.id.rv_reject_reason).setOnClickListener(RejectConfirmActivity.this);
                }
                fillViews();
                updateConfirmButton();
            }

            @Override
            public void onResultError(String code, String msg) {
            	dismissDialog();
                // On a failed check the user can pick a reason by hand, as in the non-intercepted
                // case.
                findViewById(R.id.iv_down).setVisibility(View.VISIBLE);
                findViewById(R.id.rv_reject_reason).setOnClickListener(RejectConfirmActivity.this);
                // 出错时允许手动选择拒收原因
                fillViews();
                updateConfirmButton();
            }
        }));
    }

    /**
     * 填充页面数据
     */
    private void fillViews() {
        // Runs on every fill, so an empty reason list raises its dialog even when an intercept has
        // already fixed the reason.
        checkReasonsEmpty();
        if (taskInfo != null) {
            // INVISIBLE rather than GONE keeps the invoice label's space in the layout when there
            // is no invoice info.
            findViewById(R.id.tv_invoice).setVisibility(taskInfo.getInvoiceInfo() == null ? View.INVISIBLE : View.VISIBLE);
            setTextById(R.id.tv_orderno, String.valueOf(taskInfo.getOrderId()));
            setTextById(R.id.tv_name, String.valueOf(taskInfo.getCustomerRealName()));
            // The masked phone number is shown here, while the call fallback dials the customer's
            // real number.
            setTextById(R.id.tv_phone, String.valueOf(taskInfo.getCustomerHidingTel()));
            setTextById(R.id.tv_location, String.valueOf(taskInfo.getCustomerAddr()));
            setTextById(R.id.tv_time_left, TimeUtils.getTimeLeftFromNow(taskInfo.getDeliveryEndTime(), getResources()));

            ((TextView) findViewById(R.id.tv_orderno)).setTextColor(getResources().getColor(R.color.font_black));
        }
    }

    /**
     * 更新确认按钮颜色
     */
    private void updateConfirmButton() {
        // Green when a reason is set and half-transparent green otherwise; this only changes the
        // look of the button.
        boolean enableConfirm = hasRejectReason();
        Button button = (Button) findViewById(R.id.btn_reject_confirm);
        button.setBackgroundColor(getResources().getColor(enableConfirm ? R.color.green : R.color.green_transparent_50));
        button.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 检查拒收原因列表是否为空，如果为空显示提示框
     */
    private void checkReasonsEmpty() {
        // Clicking the dialog's button finishes the activity.
        if (rejectReasons == null || rejectReasons.size() == 0) {
            DialogUtils.showCommonDialog(this, null, getString(R.string.common_tip_no_reject_reason), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 弹出拒收原因选择框
     */
    private void showReasonPicker() {
        // Shows a toast instead of the picker when no reasons are available.
        if (rejectReasons == null || rejectReasons.isEmpty()) {
            showToastSafe("拒收原因没获取到，请联系管理员");
            return;
        }
        if (reasonPicker != null) {
            reasonPicker.show();
            return;
        }
        reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes rejectReasons because setPicker receives that same list; only
                // the first column is used.
                String tx = rejectReasons.get(options1).getPickerViewText();
                // Integer.decode accepts decimal, 0x-prefixed hex and leading-zero octal, so a key
                // of "010" becomes 8, and a non-numeric key throws NumberFormatException.
                int key = Integer.decode(rejectReasons.get(options1).getReasonKey());
                operationRecords.setRejectReasonKey(key);
                operationRecords.setRejectReason(tx);
                ((TextView) findViewById(R.id.tv_reject_reason)).setText(tx);
                updateConfirmButton();
            }
        }).setTitleText("拒收原因").setCancelColor(getResources().getColor(R.color.green)).setSubmitColor(getResources().getColor(R.color.green)).setDividerColor(Color.LTGRAY).setOutSideCancelable(false)
                .setTextColorCenter(Color.BLACK).setContentTextSize(20).build();
        reasonPicker.setPicker(rejectReasons);
        reasonPicker.show();
    }

}
