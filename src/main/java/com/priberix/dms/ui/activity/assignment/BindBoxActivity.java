/*
 * Shows one delivery task passed in as a Parcelable and lets the user bind a box code to its
 * order. initView reads the task from the intent, initContent fills the order, consignee, flags
 * and ware list from it, and onClick handles scanning, binding and calling. Binding is a two-step
 * chain: the bind request's success callback sends an accept-task request for the same order. Only
 * when that accept returns a non-empty list is the task updated, confirmed with DeliveryManager,
 * and AssignmentActivity opened. Scan results return through onActivityResult into the box input.
 * Calling asks the server for a number and falls back to the consignee phone on error.
 */
package com.priberix.dms.ui.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.TypeReference;
import com.priberix.dms.R;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.d.network.request.HttpMethod;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.log.Logger;
import com.priberix.dms.util.ClickUtil;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.OrderTypeUtil;
import com.priberix.dms.util.ToastUtils;
import com.priberix.dms.model.dto.ConfirmTaskResponse;
import com.priberix.dms.model.dto.NumCallResponse;
import com.priberix.dms.model.param.BindBoxParam;
import com.priberix.dms.model.param.GoodsConfirmParam;
import com.priberix.dms.model.param.NumCallParam;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.activity.delivery.gaode.DeliveryMapActivity;
import com.priberix.dms.ui.activity.helper.ScanActivity;
import com.priberix.dms.ui.activity.helper.WareListRenderer;
import com.priberix.dms.ui.base.AutoHideKeyBoardBaseActivity;
import com.priberix.dms.widget.VIPTagView;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.List;

/**
 * 绑定保温箱
 */
public class BindBoxActivity extends AutoHideKeyBoardBaseActivity {
    private Button scanButton;
    private Button bindButton;

    private TextView callButton;
    /**
     * The task on screen; set once in initView and updated in place by updateTaskInfo after a
     * successful accept.
     */
    private DeliveryTaskInfo taskInfo;
    private TextView stopDeliveryText;
    private TextView invoiceText;
    private TextView consigneeNameText;
    private TextView phoneText;
    private TextView addressText;
    private LinearLayout orderDetailLayout;
    /**
     * Inner EditText of boxInputLayout; both typed and scanned box codes end up here.
     */
    private EditText boxNoInput;
    private TextInputLayout boxInputLayout;

    private TextView confluenceText;
    private View confluenceContainer;
    private View roadAreaContainer;
    private TextView roadAreaText;
    private View hiddenContainer;

    private VIPTagView vipTag;
    private TextView coolFlagText;

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_bind_box, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_bind_warm_box_title));
    }

    /**
     * The cast selects the Parcelable overload of putExtra. The key "item" must match the one read
     * in initView.
     */
    public static void startAction(Context context, DeliveryTaskInfo item) {
        Intent intent = new Intent(context, BindBoxActivity.class);
        intent.putExtra("item", (Parcelable) item);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Setting the class loader before reading lets the extras unparcel DeliveryTaskInfo.
        // initView runs before initContent, which dereferences taskInfo throughout.
        intent.setExtrasClassLoader(DeliveryTaskInfo.class.getClassLoader());
        this.taskInfo = intent.getParcelableExtra("item");
    }

    @Override
    protected void initContent() {

        TextView orderMarker = (TextView) findViewById(R.id.ll_order_marker_desc);
        TextView groupPurchase = (TextView) findViewById(R.id.tv_group_purchase_desc);

        findViewById(R.id.rl_first).setVisibility(View.VISIBLE);
        findViewById(R.id.rl_second).setVisibility(View.VISIBLE);

        TextView orderId = (TextView) findViewById(R.id.tv_order_id_desc);
        orderId.setText(taskInfo.getOrderId());
        // The paint is kept so bold text can be switched on or off below, depending on the kind of
        // order.
        TextPaint textPaint = orderId.getPaint();

        // Delivery orders show the remark, a plain black order id and the shipment window. Every
        // other task is laid out as a door-service order: red bold id, service name, booking time
        // and after-sales remark, with the comment row hidden.
        if (taskInfo.isDeliveryOrder()) {
            String comment = taskInfo.getExtendProperty().getOrderRemark();
            setViewText(R.id.tv_comment, getString(R.string.comment) + comment);
            textPaint.setFakeBoldText(false);
            orderId.setTextColor(getResources().getColor(R.color.black));
            setViewText(R.id.tv_order_id, getString(R.string.order_no));
            setViewText(R.id.tv_delivery_time_desc, DateUtils2.getDateTimePeriod(taskInfo.getShipmentStartTime(), taskInfo.getShipmentEndTime()));
        } else {
            setViewText(R.id.tv_order_id, getString(R.string.hint_door_service_order_no));
            findViewById(R.id.tv_comment).setVisibility(View.GONE);
            orderId.setTextColor(getResources().getColor(R.color.red));
            textPaint.setFakeBoldText(true);

            TextView doorTv = (TextView) findViewById(R.id.tv_servie_desc);
            doorTv.getPaint().setFakeBoldText(true);
            doorTv.setVisibility(View.VISIBLE);
            setViewText(R.id.tv_servie_desc, taskInfo.getDoorServiceName());
            setViewText(R.id.tv_delivery_time, getString(R.string.hint_booking_time));
            setViewText(R.id.tv_delivery_time_desc, taskInfo.getShipmentAllTime());
            findViewById(R.id.rl_door_service_order_desc).setVisibility(View.VISIBLE);
            setViewText(R.id.tv_customer_desc, taskInfo.getAfterSalesRemark());
        }


        this.scanButton = (Button) findViewById(R.id.btnScan);
        this.bindButton = (Button) findViewById(R.id.btn_bindingbox);
        boxInputLayout = (TextInputLayout) findViewById(R.id.til_box);
        // The box code is read from the layout's inner EditText, which is also where scan results
        // are written.
        this.boxNoInput = boxInputLayout.getEditText();

        stopDeliveryText = (TextView) findViewById(R.id.tv_stop_delivery_hint);
        invoiceText = (TextView) findViewById(R.id.tv_invoice);
        consigneeNameText = (TextView) findViewById(R.id.tv_consignee_name_desc);
        phoneText = (TextView) findViewById(R.id.tv_phone_desc);
        addressText = (TextView) findViewById(R.id.tv_address_desc);
        findViewById(R.id.ll_order_detail_desc).setVisibility(View.VISIBLE);
        orderDetailLayout = (LinearLayout) findViewById(R.id.ll_order_detail);
        confluenceText = (TextView) findViewById(R.id.tv_confluence);
        findViewById(R.id.rl_aggregate_goods_desc).setVisibility(View.VISIBLE);
        confluenceContainer = findViewById(R.id.rl_aggregate_goods);
        roadAreaText = (TextView) findViewById(R.id.tv_road_area_desc);
        roadAreaContainer = findViewById(R.id.rl_bindbox_road_area);
        hiddenContainer = findViewById(R.id.rl_hide_area);
        vipTag = (VIPTagView) findViewById(R.id.tag_vip);
        coolFlagText = (TextView) findViewById(R.id.tv_cold_chain_desc);
        callButton = (TextView) findViewById(R.id.tv_call);
        callButton.setVisibility(View.VISIBLE);

        // The invoice marker depends only on whether the invoice content is non-empty.
        boolean isInvoice = !TextUtils.isEmpty(taskInfo.getExtendProperty().invoiceContent);
        invoiceText.setVisibility(isInvoice ? View.VISIBLE : View.GONE);

        // A nonzero intercept always shows the stop-delivery hint. With intercept 0, the hint
        // still appears if the order id, converted to a String by + "", is in BlockOrderManager's
        // block list.
        if (taskInfo.getIntercept() == 0) {
            if (BlockOrderManager.getInstance().getBlockOrderList().contains(taskInfo.getOrderId() + "")) {
                stopDeliveryText.setVisibility(View.VISIBLE);
                stopDeliveryText.setText(R.string.hint_stop_delivery);
            } else {
                stopDeliveryText.setVisibility(View.GONE);
            }
        } else {
            stopDeliveryText.setVisibility(View.VISIBLE);
            stopDeliveryText.setText(R.string.hint_stop_delivery);
        }

        // The merge-code row appears only when the task has a non-empty confluence code, and it
        // shows that code.
        if (TextUtils.isEmpty(taskInfo.getConfluenceCode())) {
            confluenceContainer.setVisibility(View.GONE);
        } else {
            confluenceContainer.setVisibility(View.VISIBLE);
            confluenceText.setText(taskInfo.getConfluenceCode());
        }

        // 隐藏区域
        hiddenContainer.setVisibility(View.GONE);

        // The road area row is shown only for a non-empty road area name.
        if (TextUtils.isEmpty(taskInfo.getRoadAreaName())) {
            roadAreaContainer.setVisibility(View.GONE);
        } else {
            roadAreaContainer.setVisibility(View.VISIBLE);
            roadAreaText.setText(taskInfo.getRoadAreaName());
        }

        // Non-VIP customer levels hide the tag; otherwise the tag gets the level name and image.
        if (OrderTypeUtil.isNotVIP(taskInfo.getCusLevel())) {
            vipTag.setVisibility(View.GONE);
        } else {
            vipTag.setVisibility(View.VISIBLE);
            vipTag.setData(taskInfo.getCusLevelName(), taskInfo.getCusLevelImg());
        }

        // The cold-chain label appears only when the task needs cooling, and its text is the
        // task's cool flag.
        if (taskInfo.needNotCool()) {
            coolFlagText.setVisibility(View.GONE);
        } else {
            coolFlagText.setText(taskInfo.getCoolFlag());
            coolFlagText.setVisibility(View.VISIBLE);
        }

        // The group-purchase label depends on both the order origin and the trade type.
        if (OrderTypeUtil.isOrderPlacementAndCompanyGroupPurchase(taskInfo.getOrderOrigin(), taskInfo.getTradeType())) {
            groupPurchase.setVisibility(View.VISIBLE);
        } else {
            groupPurchase.setVisibility(View.GONE);
        }
        //拼购
        orderMarker.setVisibility(OrderTypeUtil.isCommunityPatchwork(taskInfo.getProductionType()) ?
                View.VISIBLE : View.GONE);

        consigneeNameText.setText(taskInfo.getConsigneeRealName());
        phoneText.setText(taskInfo.getCustomerHidingTel());
        addressText.setText(taskInfo.getConsigneeAddress());

        // Builds the ware rows for this task into the activity's layout.
        WareListRenderer.fillWareList(this, taskInfo);
        // Tapping the order detail area opens DeliveryMapActivity for this task.
        orderDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickUtil.avoidDuplicateSubmit(v);
                DeliveryMapActivity.startAction(activity, taskInfo, true);
            }
        });
    }

    @Override
    protected void initListener() {
        // The activity's onClick handles scan, bind and call; these views are assigned in
        // initContent.
        this.scanButton.setOnClickListener(this);
        this.bindButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnScan:
                // Request code 1 must match the check in onActivityResult, which copies
                // SCAN_RESULT into the box input.
                ScanActivity.startAction(this, 1);
                break;

            case R.id.btn_bindingbox:
                String boxCode = boxNoInput.getText().toString();
                // An empty box code stops here with a short toast, and no request is sent.
                if (CommonUtils.isEmpty(boxCode)) {
                    showToastSafe(R.string.hint_input_device_no, Toast.LENGTH_SHORT);
                    return;
                }

                BindBoxParam params = new BindBoxParam(boxCode, taskInfo.getOrderId());
                // One blocking dialog covers both chained requests; each final callback dismisses
                // it.
                showScreenDialog();

                RequestBuilder requestBuilder = new RequestBuilder(activity, "https://open.shop.example/app/proxy", Object.class,
                        RequestFactory.BindBoxRequest.setParams(params), new ResultCallback<Object>() {
                    @Override
                    public void onResult(Object result) {
                        // The accept response is a JSON list, so a fastjson TypeReference keeps
                        // the element type for parsing.
                        TypeReference<List<ConfirmTaskResponse>> objectTypeReference = new TypeReference<List<ConfirmTaskResponse>>() {
                        };
                        // Sent only after the bind succeeds, for a one-element list holding this
                        // order id.
                        RequestManager.getInstance().send(new RequestBuilder(activity, "https://open.shop.example/app/proxy",
                                objectTypeReference, RequestFactory.AcceptTaskRequest.setParams
                                (new GoodsConfirmParam(Arrays.asList(taskInfo.getOrderId()))), new ResultCallback<List<ConfirmTaskResponse>>() {
                            @Override
                            public void onResult(List<ConfirmTaskResponse> obj) {
                                dismissLoadingDialog();
                                // Only the first ConfirmTaskResponse is used. An empty list counts
                                // as an interface error and leaves the task unchanged.
                                if (!obj.isEmpty()) {
                                    showShortToastSafe(BindBoxActivity.this.getString(R.string.hint_bind_take_success));
                                    ConfirmTaskResponse confirmTaskResponse = obj.get(0);
                                    // The timestamps are updated before the broadcast and before
                                    // DeliveryManager.confirmTask receives taskInfo, so both see
                                    // the new lastUpdate.
                                    updateTaskInfo(confirmTaskResponse);
                                    sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                                    DeliveryManager.getInstance().confirmTask(taskInfo, null);
                                    // RESULT_OK is set for the caller and AssignmentActivity is
                                    // started; this activity is not finished here.
                                    setResult(RESULT_OK);
                                    AssignmentActivity.Companion.startAction(activity);
                                } else {
                                    ToastUtils.showErrorShortToast(R.string.hint_interface_back_error);
                                }
                            }

                            @Override
                            public void onResultError(String errorMessage, String errorCode) {
                                dismissLoadingDialog();
                                // Error code "23004" opens the assignment-cancel dialog with the
                                // server message; every other accept error is shown as a short
                                // toast.
                                if ("23004".equals(errorCode)) {
                                    DialogUtils.showAssignmentCancelDialog(BindBoxActivity.this, errorMessage);
                                } else {
                                    ToastUtils.showErrorShortToast(errorMessage);
                                }
                            }
                        }));
                    }

                    @Override
                    public void onResultError(String errorMessage, String errorCode) {
                        // A failed bind never reaches the accept request; its message is shown as
                        // a long toast.
                        dismissLoadingDialog();
                        showToastSafe(errorMessage, Toast.LENGTH_LONG);
                    }
                });
                RequestManager.getInstance().send(requestBuilder);
                break;

            case R.id.tv_call: {
                showScreenDialog();
                // The call request is keyed by order id and sent as a POST, set below.
                NumCallParam numCallParam = new NumCallParam(taskInfo.getOrderId());
                RequestBuilder getNumCallRequest = new RequestBuilder(activity, "https://open.shop.example/app/proxy", NumCallResponse.class, RequestFactory.CallRequest.setParams(numCallParam), new ResultCallback<NumCallResponse>() {
                    @Override
                    public void onResult(NumCallResponse t) {
                        dismissLoadingDialog();
                        String callNum;
                        // A null response leaves the dialer closed; only the error path falls back
                        // to the consignee's phone.
                        if (t != null) {
                            callNum = t.callNumber;
                            CommonUtils.openDialer(activity, callNum);
                        }
                    }

                    @Override
                    public void onResultError(String errorMessage, String errorCode) {
                        dismissLoadingDialog();
                        CommonUtils.openDialer(activity, taskInfo.getConsigneePhone());
                    }
                });
                getNumCallRequest.setHttpMethod(HttpMethod.POST);
                RequestManager.getInstance().send(getNumCallRequest);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present. For example, a cancelled scan
        // that returns no intent leaves the input unchanged.
        if (requestCode == 1 && data != null) {
            String result = data.getStringExtra("SCAN_RESULT");
            boxNoInput.setText(result);
        }
    }

    /**
     * With a null response only an empty string is logged. Otherwise lastUpdate is copied and the
     * acquisition time is set to the current wall-clock milliseconds.
     */
    private void updateTaskInfo(ConfirmTaskResponse confirmTaskResponse) {
        if (confirmTaskResponse != null) {
            taskInfo.setLastUpdateTime(confirmTaskResponse.lastUpdate);
            taskInfo.setAcquisitionTime(System.currentTimeMillis());
        }
        Logger.i("lastUpdate:" + (confirmTaskResponse == null ? "" : confirmTaskResponse.toString()));
    }
}
