/*
 * Lets a courier schedule another delivery attempt for one task by choosing a date and time slot
 * and a reason, then confirming. initContent loads reasons and store-specific slot groups under a
 * blocking dialog, and onRedoDataLoaded turns them into the two picker data sets, checks for a
 * site mismatch and fills the order details. Picker choices are written into operationRecords,
 * which isFormValid reads both for the button colour and on confirm. A confirmation passes a
 * location check, waits for the server time, stamps the records onto the task and calls
 * deliveryAgain; on success the updated task is posted on EventBus and DeliveryActivity opens.
 * Separate buttons call or text the consignee through a proxy request.
 */
package com.priberix.dms.ui.activity.delivery.operate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.priberix.dms.R;
import com.priberix.dms.biz.basic.BasicDataManager;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.basic.Reason;
import com.priberix.dms.model.basic.RedeliverDateGroup;
import com.priberix.dms.model.basic.RedoDeliveryResponse;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.param.NumSmsParam;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.model.response.OperationRecords;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.HttpMethod;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.ui.activity.delivery.DeliveryActivity;
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper;
import com.priberix.dms.ui.activity.helper.LocationHelper;
import com.priberix.dms.ui.base.AutoHideKeyBoardBaseActivity;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.wrapper.TaskInfoWrapper;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RedeliveryConfirmActivity extends AutoHideKeyBoardBaseActivity {
    public static final void startAction(Context context, @NonNull final DeliveryTaskInfo taskInfo) {
        Intent intent = new Intent(context, RedeliveryConfirmActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", (Parcelable) taskInfo);
        context.startActivity(intent);
    }

    private BasicDataManager basicDataManager = BasicDataManager.getInstance();
    private TextView callButton;
    private TextView smsButton;
    /**
     * Set from the intent in initView, before any handler below reads it.
     */
    private DeliveryTaskInfo taskInfo; //配送任务

    private List<RedeliverDateGroup> dateGroups; //重新配送时间期间列表
    /**
     * Entry i holds the slot texts for dateGroups entry i. The picker links its second column to
     * the first by index, so both lists must stay the same length and order.
     */
    private List<List<String>> timeList = new ArrayList<>(); //重新配送时间期间 文本
    private List<Reason> reasonList; //重新配送原因列表

    OptionsPickerView timePicker; //时间条件选择
    OptionsPickerView reasonPicker; //重新配送原因
    
    /**
     * A reason key of 0 or an empty date counts as "not chosen yet"; isFormValid relies on this.
     */
    private OperationRecords operationRecords = new OperationRecords(); //业务数据操作类 记录用户选择的期间和原因标识
    
    TextView redeliveryTimeView;
    TextView redeliveryReasonView;

    @Override protected View createContentView() {
        return View.inflate(activity, R.layout.activity_redelivery_confirm, null);
    }

    @Override protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.redelivery_confirm);
    }

    @Override protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // Sets the class loader used to unparcel the extras, so the intent can rebuild
        // DeliveryTaskInfo.
        intent.setExtrasClassLoader(DeliveryTaskInfo.class.getClassLoader());
        taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
        Logger.i("RedeliveryConfirmActivity", "goto redelivery, taskInfo:" + taskInfo);
    }

    @Override protected void initContent() {
        redeliveryTimeView = findViewById(R.id.tv_redelivery_time);
        redeliveryReasonView = findViewById(R.id.tv_redelivery_reason);
        findViewById(R.id.tv_redelivery).setVisibility(View.GONE);
        callButton = findViewById(R.id.tv_call);
        callButton.setVisibility(View.VISIBLE);
        smsButton = findViewById(R.id.tv_sms);
        smsButton.setVisibility(View.VISIBLE);

        showDialogNoCancel();
        // The reasons and slots arrive asynchronously, and onRedoDataLoaded dismisses the dialog
        // shown above.
        addDisposable(basicDataManager.getReDoData(activity, 1).subscribe(each1 -> onRedoDataLoaded(each1)));
    }
    
    private void onRedoDataLoaded(RedoDeliveryResponse returnInfo) {
    	dismissLoadingDialog();
        reasonList = returnInfo.reasons;
        // The trade type is turned into a string key to pick this store's slot groups from the
        // list.
        dateGroups = BasicDataManager.getRedeliverTimeByStore(returnInfo.storeRedeliveryTimeList, "" + taskInfo.getTradeType());
        if (dateGroups == null) {
            dateGroups = new ArrayList<>();
        }

        if (reasonList == null) {
            reasonList = new ArrayList<>();
        }

        // A group with a null slot list gets an empty list, so timeList still gains exactly one
        // entry per date group and the indexes stay aligned.
        for (RedeliverDateGroup eachDateGroup : dateGroups) {
            List<String> eachTimeList = eachDateGroup.getRedeliverTime();
            if (eachTimeList == null) {
                eachTimeList = new ArrayList<>();
            }
            timeList.add(eachTimeList);
        }
        
        // 检查是否任务数据与登录站点不匹配
        checkSiteMismatch();
        
        // No reason or date has been chosen yet, so the button is drawn in the disabled colour
        // here.
        updateConfirmButton();

        fillOrderInfo();
    }
    
    @Override protected void initListener() {
        findViewById(R.id.ll_redelivery_reason).setOnClickListener(this);
        findViewById(R.id.ll_redelivery_time).setOnClickListener(this);
        findViewById(R.id.btn_redelivery_confirm).setOnClickListener(this);
        callButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_redelivery_reason: //选择重新配送的原因
            	redeliveryReasonSelectClick();
            	break;

            case R.id.ll_redelivery_time: //选择重新配送的时间
            	redeliveryTimeSelectClick();
            	break;

            case R.id.btn_redelivery_confirm: //再次配送
            	redeliveryConfirmClick();
            	break;

            case R.id.tv_call:
            	callConsigneeClick();
                break;
            case R.id.tv_sms:
            	smsConsigneeClick();
                break;
            default:
                break;
        }
    }
    
    private void redeliveryReasonSelectClick() {
        hideKeyboard();
        showReasonPicker();
    }
    
    private void redeliveryTimeSelectClick() {
        hideKeyboard();
        showTimePicker();
    }

    private void redeliveryConfirmClick() {
        if (isFormValid()) {
        	// A non-empty remark is copied onto the task. An empty field leaves the task's
        	// existing remark untouched.
        	String remark = ((EditText) findViewById(R.id.redelivery_remark)).getText().toString();
        	if(!TextUtils.isEmpty(remark)) {
        		taskInfo.setRemark(remark);
        	}
        	
            // 第二次投递确认对话框
			LocationHelper.checkLocationMoreThan(this,taskInfo,getString(R.string.delivery_again),new Runnable() {
				// LocationHelper calls this when its location check for the task lets the
				// confirmation go ahead. redeliver is reached only through this path.
				@Override
				public void run() {
					redeliver();
				}
			});
        } else {
            // The button is only recoloured and never disabled, so taps on an incomplete form end
            // up here.
            showToastSafe(R.string.redelivery_not_select_tips, Toast.LENGTH_LONG);
        }
    }
    
    private void callConsigneeClick() {
		hideKeyboard();
		showScreenDialog();
		// Asks the proxy service for a number to dial for this order and opens the dialer with the
		// number it returns.
		RequestBuilder request = new RequestBuilder(activity, "https://open.example/app/proxy", NumCallResponse.class,
				RequestFactory.CallRequest.setParams(new NumCallParam(taskInfo.getOrderId())),
				new ResultCallback<NumCallResponse>() {
					@Override
					public void onResult(NumCallResponse response) {
						dismissLoadingDialog();
						if (response != null) {
							CommonUtils.openDialer(activity, response.callNumber);
						}
					}
					
					@Override public void onResultError(String code, String message) {
						dismissLoadingDialog();
						// When DateUtils2.tip handles the error message, nothing more happens.
						// Otherwise the dialer falls back to the consignee phone stored on the
						// task.
						if (DateUtils2.tip(RedeliveryConfirmActivity.this, message)) {
							return;
						}
						CommonUtils.openDialer(activity, taskInfo.getConsigneePhone());
					}
				}
		);
		request.setHttpMethod(HttpMethod.POST);
		RequestManager.getInstance().send(request);
    }
     
    private void smsConsigneeClick() {
        // Allows one SMS per task: the flag is set and saved only after a successful send, and
        // later taps just show a hint.
        if(taskInfo.isSendSms()){
            showToastSafe(R.string.hint_sms_send,Toast.LENGTH_SHORT);
            return;
        }
        showScreenDialog();
        RequestBuilder request = new RequestBuilder(activity, "https://open.example/app/proxy",
                RequestFactory.SmsRequest.setParams(new NumSmsParam(NumSmsParam.REJECT_CONFIRM,taskInfo.getOrderId())),
                new ResultCallback<Object>() {
                    @Override
                    public void onResult(Object obj) {
                        dismissLoadingDialog();
                        showToastSafe(R.string.hint_sms_send_success, Toast.LENGTH_SHORT);
                        taskInfo.setSendSms(true);
                        // Saves the task so the sent flag persists, and logs the result of the
                        // save.
                        Logger.d("RedeliveryConfirmActivity", "更新行数:save "+taskInfo.save());
                    }
                    @Override public void onResultError(String code, String message) {
                        dismissLoadingDialog();
                        showToastSafe(code + "(" + message + ")", Toast.LENGTH_SHORT);
                    }
                }
        );

        request.setHttpMethod(HttpMethod.POST);
        RequestManager.getInstance().send(request);

    }

    /**
     * 执行再次配送
     */
    private void redeliver() {
        showScreenDialog();
        // The records are stamped inside this callback, so the process time is read only after the
        // server-time request has emitted.
        addDisposable(basicDataManager.getServeCurrentTime(activity, 1).subscribe(new io.reactivex.functions.Consumer<Long>() {
            @Override public void accept(Long aLong) {
                operationRecords.setProcessTime(BasicDataManager.getInstance().getServerTime()); // 服务器时间
                // Copies the chosen reason, date, time and process time from operationRecords onto
                // the task before deliveryAgain sends it.
                taskInfo.fillOperationRecords(operationRecords);

                // 第二次投递提示
                DeliveryManager.getInstance().deliveryAgain(taskInfo, (success, data) -> handleDeliveryResult(success, data));
            }
            private void handleDeliveryResult(boolean success, Object data) {
                dismissLoadingDialog();
                if (success) {
                    showToastSafe(R.string.redelivery_success, Toast.LENGTH_SHORT);
                    // Posts the updated task wrapped in TaskInfoWrapper so EventBus subscribers
                    // can refresh their copy.
                    EventBus.getDefault().post(new TaskInfoWrapper(taskInfo));
                    // Both outcomes of checkLastOrderToRelax open DeliveryActivity.
                    DeliveryManager.getInstance().checkLastOrderToRelax(RedeliveryConfirmActivity.this, () -> openDeliveryOnRelax(), () -> openDeliveryOnSkip());
                }
                else {
                    // On failure, data holds the error that is shown to the user.
                    showErrorToastSafe(data.toString());
                }
            }
            
            private void openDeliveryOnRelax() {
        		DeliveryActivity.startAction(RedeliveryConfirmActivity.this);
            }
            
            private void openDeliveryOnSkip() {
        		DeliveryActivity.startAction(RedeliveryConfirmActivity.this);
            }
        }));
    }

    private void showTimePicker() {
        // The picker needs at least one date group. If the load produced none, only an error toast
        // is shown.
        if (dateGroups == null || dateGroups.isEmpty() || timeList == null || timeList.isEmpty()) {
            ToastUtils.showErrorShortToast(R.string.hint_redo_time_no_get);
            return;
        }

        // The picker is built once and reused afterwards, so it reopens at its last position.
        if ((timePicker != null)) {
            timePicker.show();
            return;
        }

        //时间选择器
        timePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int option2, int option3, View v) {
                // 点击确定时条件选择事件回调
                String dateText = "";
                String timeText = "";

                // Example: choosing the second date and its first slot gives options1 = 1 and
                // option2 = 0. dateText becomes that group's label, timeText its first slot, and
                // userTime is "date slot".
                if (dateGroups.size() > 0) {
                    dateText = dateGroups.get(options1).getPickerViewText();
                }

                // A date group without slots leaves timeText empty, and the date can still be
                // accepted.
                if (timeList.size() > 0 && timeList.get(options1).size() > 0) {
                    timeText = timeList.get(options1).get(option2);
                }

                String userTime = dateText + " " + timeText;

                // 不准重新配送到本日之前
                if (DateUtils2.isBeforeToday(dateText)) {
                	showToastSafe(getString(R.string.redelivery_invalid_time), Toast.LENGTH_SHORT);
                	return;
                }
                
                // 今日已过的时间段不可选
                if (DateUtils2.isToday(dateText)) {
                	// For today's date, timeBeforePeriod must confirm that the current time is
                	// still before the chosen slot.
                	if (!DateUtils2.timeBeforePeriod(System.currentTimeMillis(), timeText)) {
                    	showToastSafe(getString(R.string.redelivery_invalid_time), Toast.LENGTH_SHORT);
                    	return;
                	}
                }
                
                operationRecords.setRedeliverTime(timeText);
                operationRecords.setRedeliverDate(dateText);

                redeliveryTimeView.setText(userTime);
                updateConfirmButton();
            }
        })
                .setTitleText(getString(R.string.hint_redo_title))
                .setCancelColor(this.getResources().getColor(R.color.green))
                .setSubmitColor(this.getResources().getColor(R.color.green))
                .setDividerColor(Color.LTGRAY)
                .setOutSideCancelable(true)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .isRestoreItem(true)
                .build();
        // Passing both lists makes the second wheel show timeList entry options1 for the selected
        // date.
        timePicker.setPicker(dateGroups, timeList);
        timePicker.show();
    }


    private void showReasonPicker() {
        if (reasonList == null || reasonList.isEmpty()) {
            ToastUtils.showErrorShortToast(R.string.hint_redo_reason_no_get);
            return;
        }

        if (reasonPicker != null) {
            reasonPicker.show();
            return;
        }

        //原因选择器
        reasonPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override public void onOptionsSelect(int options1, int option2, int option3, View v) {
                String reason = "";
                if (reasonList.size() > 0) {
                    reason = reasonList.get(options1).getPickerViewText();
                }
                // Integer.decode also accepts hex and leading-zero octal forms. A non-numeric key
                // throws NumberFormatException, and a key of 0 keeps the form invalid.
                int reasonKey = Integer.decode(reasonList.get(options1).getReasonKey());

                operationRecords.setRedeliverReasonKey(reasonKey);
                operationRecords.setRedeliverReason(reason);

                updateConfirmButton();
                redeliveryReasonView.setText(reason);
            }
        })
                .setTitleText(getString(R.string.hint_redo_reason_title))
                .setCancelColor(this.getResources().getColor(R.color.green))
                .setSubmitColor(this.getResources().getColor(R.color.green))
                .setDividerColor(Color.LTGRAY)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(true)
                .build();

        reasonPicker.setPicker(reasonList);
        reasonPicker.show();
    }

    /**
     * 通过数据是否匹配检查用户任务的配送站点是否与当前登录站点不一致 
     */
    private void checkSiteMismatch() {
    	// When dateGroups is null, this shows a one-button dialog whose confirm callback finishes
    	// the activity.
    	String message = null;
    	if (dateGroups == null) {
    		message = getString(R.string.redelivery_site_mismatch);
    	}
    	
		if (!TextUtils.isEmpty(message)) {
			DialogUtils.showCommonSingleDialog(this, null, message, null, view -> onSiteMismatchConfirmed(view));
		}
    }

    private void onSiteMismatchConfirmed(View view) {
		finish();
    }
    
    private void fillOrderInfo(){
        if (taskInfo!=null) {
            // DeliveryOrderHelper.ifSetupPkgNum receives the package-count view and the task's
            // packNum.
            DeliveryOrderHelper.ifSetupPkgNum((TextView) findViewById(R.id.tv_pkg_num), taskInfo.packNum);
            
            findViewById(R.id.ll_invoice).setVisibility(taskInfo.hasInvoiceInfo()? View.VISIBLE : View.GONE);
            
            setViewText(R.id.tv_order_id,String.valueOf(taskInfo.getOrderId()));
            setViewText(R.id.tv_name,String.valueOf(taskInfo.getConsigneeRealName()));
            // Shows the masked consignee number, underlined by the next call.
            setViewText(R.id.tv_phone,String.valueOf(taskInfo.getCustomerHidingTel()));
            setViewText(R.id.tv_addr,String.valueOf(taskInfo.getConsigneeAddress()));
            CommonUtils.addUnderline(((TextView)findViewById(R.id.tv_phone)));
            //取货时被拦截显示已拦截
            TextView tv_reject = findViewById(R.id.tv_reject);

            // Intercept 0 with the order on the block list, or any non-zero intercept, shows the
            // intercepted label. Otherwise the label is hidden and the time left until the
            // shipment end time is shown.
            if (taskInfo.getIntercept() == 0) {
            	if (BlockOrderManager.getInstance().getBlockOrderList().contains(taskInfo.getOrderId())) {
                    tv_reject.setVisibility(View.VISIBLE);
            	}
            	else {
                    findViewById(R.id.tv_count_down).setVisibility(View.VISIBLE);
                    setViewText(R.id.tv_count_down, DateUtils2.getTimeLeftFromNow(taskInfo.getShipmentEndTime(),getResources()));
                    tv_reject.setVisibility(View.GONE);
            	}
            } else {
                tv_reject.setVisibility(View.VISIBLE);
            }
        }
    }
    
    private void updateConfirmButton() {
    	boolean enable = isFormValid();
		Button okButton = findViewById(R.id.btn_redelivery_confirm);
		// Only the colours change with validity. The click handler checks isFormValid again before
		// acting.
		okButton.setBackgroundColor(getResources().getColor(enable ? R.color.green : R.color.green_transparent_50));
		okButton.setTextColor(getResources().getColor(R.color.white));
    }
    
    private boolean isFormValid() {
    	// Valid means a non-zero reason key and a non-empty date. The time may be empty when the
    	// chosen date group has no slots.
    	return (operationRecords != null) ?
    		(operationRecords.getRedeliverReasonKey() != 0) &&
            !TextUtils.isEmpty(operationRecords.getRedeliverDate()) : false;
    }
}
