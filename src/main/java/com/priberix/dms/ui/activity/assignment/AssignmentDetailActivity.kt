/*
 * Shows one delivery assignment's details and lets the courier accept it, call the customer, hang
 * the order up or open its map. The launcher puts the order id, optional package id and invoice
 * flag in the Intent, and initView reads them back. initContent binds the views and starts the
 * detail request, whose callback fills every section from a DeliveryTaskInfo kept in taskInfo. The
 * click handlers and confirmTask read that shared taskInfo, so they assume a load has finished. A
 * countdown timer is created on each successful load and cancelled in onDestroy.
 */
package com.priberix.dms.ui.activity.assignment

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.alibaba.fastjson.TypeReference
import com.priberix.dms.R
import com.priberix.dms.biz.core.BlockOrderManager
import com.priberix.dms.biz.delivery.DeliveryManager
import com.priberix.dms.log.Logger
import com.priberix.dms.net.log.NoOpListener
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.d.network.request.HttpMethod
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.ClickUtil
import com.priberix.dms.util.DateUtils2
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.OrderTypeUtil
import com.priberix.dms.util.ToastUtils
import com.priberix.dms.model.dto.ConfirmTaskResponse
import com.priberix.dms.model.dto.NumCallResponse
import com.priberix.dms.model.param.AssignmentDetailParam
import com.priberix.dms.model.param.GoodsConfirmParam
import com.priberix.dms.model.param.NumCallParam
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.ui.activity.delivery.gaode.DeliveryMapActivity
import com.priberix.dms.ui.activity.helper.WareListRenderer
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper
import com.priberix.dms.ui.base.BaseContainerActivity
import com.priberix.dms.ui.base.state.StateLayout
import com.priberix.dms.widget.VIPTagView

/**
 * initContent calls onRetry, which reads orderId, so initView must have run first. initListener
 * dereferences llMapEntry, so it must run after initContent.
 */
class AssignmentDetailActivity : BaseContainerActivity() {

    /**
     * Holds the timer returned by DeliveryOrderHelper.setupCountDownView. Each reload stores the
     * newest one here, so onDestroy cancels the timer currently driving tvCountTime.
     */
    var countDownTimer: CountDownTimer? = null
    private var orderId: String? = null
    /**
     * Read from the Intent but used only in the debug branch of the detail callback, where it is
     * shown and copied into taskInfo.packageId.
     */
    private var pkgId: String? = null
    /**
     * Comes from the launcher and does not come from the server response. It alone decides whether
     * the invoice hint is shown.
     */
    private var hasInvoice = false
    /**
     * Stays null until the first detail response arrives. Later handlers use it with !!, so they
     * expect a completed load.
     */
    private var taskInfo: DeliveryTaskInfo? = null
    private var tvUnconfirmable: TextView? = null //不可接单文案
    private var tvCountTime: TextView? = null
    private var tvInvoice: TextView? = null
    private var tvName: TextView? = null
    private var tvPhone: TextView? = null
    private var tvShipmentTime: TextView? = null
    private var tvLocation: TextView? = null
    private var tvInventory: TextView? = null
    private var tvTemperature: TextView? = null
    private var llInventory: View? = null
    private var tvDeliveryNo: TextView? = null
    private var llDeliveryNo: View? = null
    private var tvRouteNo: TextView? = null
    private var llRouteNo: View? = null
    private var tvRemark: TextView? = null
    private var tvLs: TextView? = null
    private var llMapEntry: LinearLayout? = null
    private var vipTag: VIPTagView? = null
    private var tvOrderOrigin: TextView? = null

    override fun initExtra() {
        setupExplodeTransition()
    }

    override fun createContentView(): View {
        return View.inflate(activity, R.layout.activity_assignment_detail, null)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.assignment_detail_title)
    }

    override fun initView() {
        // These keys must match the ones written in startAction. A missing order id leaves orderId
        // null.
        orderId = intent.getStringExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_ORDERID")
        pkgId = intent.getStringExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_PKGID")
        hasInvoice = intent.getBooleanExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_INVOICE", false)
    }

    override fun initContent() {
        // In debug builds the confirm button is hidden, so accepting is not possible from this
        // screen there.
        if (isDebug) {
            findViewById<View>(R.id.btn_confirm).setVisibility(View.GONE)
        }
        tvCountTime = findViewById<TextView>(R.id.tv_count_down_time)
        tvUnconfirmable = findViewById<TextView>(R.id.tv_unconfirmable)
        tvInvoice = findViewById<TextView>(R.id.tv_invoice_hint)
        vipTag = findViewById<VIPTagView>(R.id.imgv_vip)
        tvTemperature = findViewById<TextView>(R.id.tv_temperature)
        tvLs = findViewById<TextView>(R.id.tv_ls)
        tvName = findViewById<TextView>(R.id.tv_name)
        tvPhone = findViewById<TextView>(R.id.tv_phone)
        tvShipmentTime = findViewById<TextView>(R.id.tv_shipment_time_range)
        tvLocation = findViewById<TextView>(R.id.tv_location)
        // These sections are made visible here regardless of the response. The rows for inventory,
        // delivery number and route are toggled later per field.
        findViewById<View>(R.id.ll_order_detail_desc).setVisibility(View.VISIBLE)
        llMapEntry = findViewById<LinearLayout>(R.id.fl_map_entry)
        tvInventory = findViewById<TextView>(R.id.tv_inventory)
        findViewById<View>(R.id.ll_inventory_code).setVisibility(View.VISIBLE)
        llInventory = findViewById<View>(R.id.ll_inventory)
        tvDeliveryNo = findViewById<TextView>(R.id.tv_delivery_no)
        llDeliveryNo = findViewById<View>(R.id.ll_delivery_no)
        tvRouteNo = findViewById<TextView>(R.id.tv_route_no)
        llRouteNo = findViewById<View>(R.id.ll_route_no)
        tvRemark = findViewById<TextView>(R.id.tv_remark)
        tvOrderOrigin = findViewById<TextView>(R.id.tv_order_Origin)
        findViewById<View>(R.id.ll_label).setVisibility(View.VISIBLE)
        findViewById<TextView>(R.id.tv_call).setVisibility(View.VISIBLE)
        // Starts the first load. The retryType argument is not read by onRetry.
        onRetry(0)
    }

    override fun initListener() {
        findViewById<View>(R.id.btn_confirm).setOnClickListener(this)
        // The map entry, call, confirm and hang-up views all route to this activity's onClick,
        // which dispatches on the view id.
        llMapEntry!!.setOnClickListener(this)
        findViewById<View>(R.id.tv_call).setOnClickListener(this)
        findViewById<View>(R.id.btn_hang_up).setOnClickListener(this)
    }

    override fun onRetry(retryType: Int) {
        stateLayout.setState(StateLayout.STATE_LOADING, false)
        // The order id goes through a string template, so a null orderId is sent as the text
        // "null" and not as a missing value.
        val requestBuilder = RequestBuilder(
                activity,
                "https://open.store.example/app/proxy", DeliveryTaskInfo::class.java,
                RequestFactory.TaskDetailRequest.setParams(
                        AssignmentDetailParam(
                                "$orderId")
                ),
                object : ResultCallback<DeliveryTaskInfo?> {
                    override fun onResult(response: DeliveryTaskInfo?) {
                        taskInfo = response
                        // In debug builds a non-empty package id from the launcher overrides the
                        // server's packageId and is shown in its own row.
                        if (isDebug) {
                            if (!pkgId.isNullOrEmpty()) {
                                findViewById<LinearLayout>(R.id.ll_order_package).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_order_package).text = pkgId
                                taskInfo!!.packageId = pkgId
                            }
                        }
                        // The stop-delivery hint appears when intercept is nonzero, or when
                        // intercept is 0 but the order id is in BlockOrderManager's block list.
                        // For example, intercept 0 with the id not in the list hides the hint.
                        if (taskInfo!!.intercept == 0) {
                            if (BlockOrderManager.getInstance().blockOrderList.contains(taskInfo!!.orderId)) {
                                tvUnconfirmable!!.visibility = View.VISIBLE
                                tvUnconfirmable!!.text = getString(R.string.hint_stop_delivery)
                            } else {
                                tvUnconfirmable!!.visibility = View.GONE
                            }
                        } else {
                            tvUnconfirmable!!.visibility = View.VISIBLE
                            tvUnconfirmable!!.text = getString(R.string.hint_stop_delivery)
                        }
                        findViewById<View>(R.id.ll_tv_time_label).visibility = View.VISIBLE
                        val tvOrderNo = findViewById<TextView>(R.id.tv_order_no)
                        tvOrderNo.text = taskInfo!!.orderId
                        // The paint is changed directly, so the bold flag persists on this
                        // TextView until a later load resets it in the other branch.
                        val paint = tvOrderNo.paint
                        // Delivery orders show the shipment window and the remark. Other orders
                        // are shown as door-service orders: a red bold number, the service name,
                        // booking time, the full time text and the after-sales remark, with the
                        // comment hidden.
                        if (taskInfo!!.isDeliveryOrder) {
                            setViewText(R.id.tv_shipment_time_range,
                                    DateUtils2.getDateTimePeriod(taskInfo!!.shipmentStartTime, taskInfo!!.shipmentEndTime))
                            val hintRemark = getString(R.string.comment) + taskInfo!!.extendProperty.getOrderRemark()
                            setViewText(R.id.tv_comment, hintRemark)
                            paint.isFakeBoldText = false
                            tvOrderNo.setTextColor(resources.getColor(R.color.black))
                            setViewText(R.id.tv_order_no_hint, getString(R.string.order_no))
                        } else {
                            setViewText(R.id.tv_order_no_hint, getString(R.string.hint_door_service_order_no))
                            findViewById<View>(R.id.tv_comment).visibility = View.GONE
                            tvOrderNo.setTextColor(resources.getColor(R.color.red))
                            paint.isFakeBoldText = true
                            val tvDoorServiceName = findViewById<TextView>(R.id.tv_door_service_name)
                            tvDoorServiceName.paint.isFakeBoldText = true
                            tvDoorServiceName.visibility = View.VISIBLE
                            setViewText(R.id.tv_door_service_name, taskInfo!!.doorServiceName)
                            setViewText(R.id.tv_shipment_time_title, getString(R.string.hint_booking_time))
                            setViewText(R.id.tv_shipment_time_range, taskInfo!!.shipmentAllTime)
                            findViewById<View>(R.id.ll_customer_desc).visibility = View.VISIBLE
                            setViewText(R.id.tv_customer_desc, taskInfo!!.afterSalesRemark)
                        }
                        // Each optional code row (inventory, delivery group, route) is hidden when
                        // its field is null or empty, and otherwise shown with that value.
                        if (TextUtils.isEmpty(taskInfo!!.confluenceCode)) {
                            llInventory!!.visibility = View.GONE
                        } else {
                            llInventory!!.visibility = View.VISIBLE
                            tvInventory!!.text = taskInfo!!.confluenceCode
                        }
                        if (TextUtils.isEmpty(taskInfo!!.groupCode)) {
                            llDeliveryNo!!.visibility = View.GONE
                        } else {
                            llDeliveryNo!!.visibility = View.VISIBLE
                            tvDeliveryNo!!.text = taskInfo!!.groupCode
                        }
                        if (TextUtils.isEmpty(taskInfo!!.roadAreaName)) {
                            llRouteNo!!.visibility = View.GONE
                        } else {
                            llRouteNo!!.visibility = View.VISIBLE
                            tvRouteNo!!.text = taskInfo!!.roadAreaName
                        }
                        tvName!!.text = taskInfo!!.consigneeRealName
                        // The masked customer number is displayed. The unmasked consigneePhone is
                        // used only as the dialing fallback in onClick.
                        tvPhone!!.text = taskInfo!!.customerHidingTel
                        tvLocation!!.text = taskInfo!!.consigneeAddress
                        WareListRenderer.fillWareList(this@AssignmentDetailActivity, taskInfo)
                        // The VIP tag is filled from the level name and image only when
                        // OrderTypeUtil does not classify cusLevel as non-VIP.
                        if (OrderTypeUtil.isNotVIP(taskInfo!!.cusLevel)) {
                            vipTag!!.visibility = View.GONE
                        } else {
                            vipTag!!.visibility = View.VISIBLE
                            vipTag!!.setData(taskInfo!!.cusLevelName, taskInfo!!.cusLevelImg)
                        }
                        tvInvoice!!.visibility = if (hasInvoice) View.VISIBLE else View.GONE
                        // The temperature label shows coolFlag as text unless needNotCool reports
                        // that the order needs no cooling.
                        if (taskInfo!!.needNotCool()) {
                            tvTemperature!!.visibility = View.GONE
                        } else {
                            tvTemperature!!.visibility = View.VISIBLE
                            tvTemperature!!.text = taskInfo!!.coolFlag
                        }
                        //订单来源为"订单代下"还是"企业集购"张贴标签
                        if (OrderTypeUtil.isOrderPlacementAndCompanyGroupPurchase(taskInfo!!.orderOrigin, taskInfo!!.tradeType)) {
                            tvOrderOrigin!!.visibility = View.VISIBLE
                        } else {
                            tvOrderOrigin!!.visibility = View.GONE
                        }
                        tvLs!!.visibility = if (OrderTypeUtil.isCommunityPatchwork(taskInfo!!.productionType)) View.VISIBLE else View.GONE
                        // The previous timer is passed in along with the timeout seconds, and the
                        // returned timer replaces the field. This keeps onDestroy pointing at the
                        // latest one.
                        countDownTimer = DeliveryOrderHelper.setupCountDownView(resources.getString(R.string.cancel_count_down_prefix),
                                null, taskInfo!!.lastOrderTimeoutSeconds, tvCountTime, countDownTimer)
                        // The loaded state is set last, so the content is revealed only after
                        // every view above has been filled.
                        stateLayout.setState(StateLayout.STATE_LOADED, true)
                    }

                    override fun onResultError(msg: String, code: String) {
                        stateLayout.setErrorInfo(msg)
                        stateLayout.setState(StateLayout.STATE_ERROR, true)
                        // For this code the cancel dialog is shown instead of wiring the reload
                        // button, so the error page offers no retry.
                        if ("23004" == code) { //订单已撤销
                            DialogUtils.showAssignmentCancelDialog(this@AssignmentDetailActivity, msg)
                        } else {
                            // The reload listener is set again on every failure. It switches back
                            // to loading and repeats the same request with the same orderId.
                            stateLayout.findViewById<View>(R.id.btn_reload).setOnClickListener { v: View? ->
                                stateLayout.setState(StateLayout.STATE_LOADING, false)
                                onRetry(0)
                            }
                        }
                    }
                })
        RequestManager.getInstance().send(requestBuilder)
    }

    override fun onDestroy() {
        // Cancelling stops further ticks from updating tvCountTime after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer!!.cancel()
        }
        super.onDestroy()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_confirm -> {
                // ClickUtil guards against repeat taps before the accept request is sent.
                ClickUtil.avoidDuplicateSubmit(v)
                confirmTask()
            }
            // First asks the server for a call number for this order and dials it. If the request
            // fails and DateUtils2.tip does not handle the code, it falls back to dialing
            // consigneePhone. A successful but null response dials nothing.
            R.id.tv_call -> {
                showScreenDialog()
                val requestBuilder = RequestBuilder(activity,
                        "https://open.store.example/app/proxy", NumCallResponse::class.java,
                        RequestFactory.CallRequest.setParams(NumCallParam(taskInfo!!.orderId)),
                        object : ResultCallback<NumCallResponse?> {
                            override fun onResult(response: NumCallResponse?) {
                                dismissLoadingDialog()
                                if (response != null) {
                                    CommonUtils.openDialer(activity, response.callNumber)
                                }
                            }

                            override fun onResultError(msg: String, code: String) {
                                dismissLoadingDialog()
                                if (DateUtils2.tip(this@AssignmentDetailActivity, code)) {
                                    return
                                }
                                CommonUtils.openDialer(activity, taskInfo!!.consigneePhone)
                            }
                        })
                // Only the call request sets POST explicitly. The detail and accept requests keep
                // whatever method RequestBuilder defaults to.
                requestBuilder.setHttpMethod(HttpMethod.POST)
                RequestManager.getInstance().send(requestBuilder)
            }
            R.id.btn_hang_up -> showHangUpDialog()
            R.id.fl_map_entry -> {
                ClickUtil.avoidDuplicateSubmit(v)
                // The loaded taskInfo is passed to the map screen along with true. Tapping before
                // the load finishes passes null.
                DeliveryMapActivity.startAction(activity, taskInfo, true)
            }
        }
    }

    /**
     * Offers two hang-up reasons. A selected index is sent one-based, so the second reason (index
     * 1) is sent as 2. Any index of -1 or below does nothing. Success closes the screen, and
     * failure shows the message in a single-button tip dialog.
     */
    private fun showHangUpDialog() {
        DialogUtils.showCommonSingleSelectDialog(this, getString(R.string.hint_hang_up_order_msg), arrayOf(
                getString(R.string.hint_hang_up_order_reason1),
                getString(R.string.hint_hang_up_order_reason2)),
                object : DialogUtils.OnSingleSelectListener {
                    override fun onSelect(selectIndex: Int) {
                        if (selectIndex > -1) {
                            // A loading dialog that cannot be cancelled stays up until one of the
                            // two hang-up callbacks dismisses it.
                            showDialogNoCancel()
                            DeliveryOrderHelper.hangupOrder(taskInfo!!.orderId, selectIndex + 1, object : NoOpListener<Int?>() {
                                override fun onANext(model: Int?) {
                                    super.onANext(model)
                                    dismissLoadingDialog()
                                    finish()
                                }

                                override fun onAError(msg: String, code: String) {
                                    dismissLoadingDialog()
                                    DialogUtils.showCommonSingleDialog(this@AssignmentDetailActivity, getString(R.string.common_tip),
                                            msg, getString(R.string.common_sure),
                                            View.OnClickListener { })
                                }
                            })
                        }
                    }
                },
                null)
    }

    private fun confirmTask() {
        // Does nothing until a detail load has set taskInfo.
        if (taskInfo != null) {
            showScreenDialog()

            // The anonymous subclass keeps the generic List<ConfirmTaskResponse> type at runtime,
            // so fastjson can parse the array into that element type.
            val type: TypeReference<List<ConfirmTaskResponse>> = object : TypeReference<List<ConfirmTaskResponse>>() {}

            val requestBuilder = RequestBuilder(
                    activity,
                    "https://open.store.example/app/proxy", type,
                    RequestFactory.AcceptTaskRequest.setParams(GoodsConfirmParam(listOf(orderId))),
                    object : ResultCallback<List<ConfirmTaskResponse>?> {

                        override fun onResult(taskResponses: List<ConfirmTaskResponse>?) {

                            // Only the first response element is used. An empty list goes through
                            // onResultError with code "-1", which ends in an error toast because
                            // it is not the cancel code.
                            if (taskResponses!!.isNotEmpty()) {
                                dismissLoadingDialog()
                                ToastUtils.showShortToast(R.string.assignment_detail_confirm_success)
                                val result = taskResponses[0]
                                // The confirm result is applied before
                                // DeliveryManager.confirmTask, so the task handed over already
                                // carries the new lastUpdateTime and acquisitionTime.
                                applyConfirmResult(result)
                                DeliveryManager.getInstance().confirmTask(taskInfo, null)
                                finish()
                            }
                            else {
                                onResultError(resources.getString(R.string.hint_trigger_fail), "-1")
                            }
                        }

                        override fun onResultError(msg: String, code: String) {
                            dismissLoadingDialog()
                            if ("23004" == code) { //订单已撤销
                                DialogUtils.showAssignmentCancelDialog(this@AssignmentDetailActivity, msg)
                            } else {
                                ToastUtils.showErrorShortToast(msg)
                            }
                        }
                    }
            )

            RequestManager.getInstance().send(requestBuilder)
        }
    }

    /**
     * Copies the server's lastUpdate into taskInfo and stamps acquisitionTime with the current
     * device time in milliseconds. A null response leaves both unchanged, and the log line gets an
     * empty string.
     */
    private fun applyConfirmResult(taskResponse: ConfirmTaskResponse?) {
        if (taskResponse != null) {
            taskInfo!!.lastUpdateTime = taskResponse.lastUpdate
            taskInfo!!.acquisitionTime = System.currentTimeMillis()
        }
        Logger.i("AssignmentDetailActivity", "lastUpdate:" + (taskResponse?.toString() ?: ""))
    }

    /**
     * Entry point for other screens: it builds the Intent with the three extras that initView
     * expects.
     */
    companion object launcher {
        @JvmStatic
        fun startAction(ctx: Context, orderId: String, hasInvoice: Boolean, pkId: String? = null) {
            val intent = Intent(ctx, AssignmentDetailActivity::class.java)
            intent.putExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_ORDERID", orderId)
            intent.putExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_PKGID", pkId)
            intent.putExtra("com.priberix.dms.EXTRA_ASSIGNMENT_DETAIL_INVOICE", hasInvoice)
            // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
            // instance in the task instead of stacking another one above them.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            ctx.startActivity(intent)
        }
    }
}
