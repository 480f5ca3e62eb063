/*
 * Records the outcome of an after-sales door-service task, either as handled (flag 1) or as
 * failed, and sends it to the after-sales API. startAction puts the task and the flag into the
 * intent. initView reads them back, initContent calls onRetry to fill the header, the labels and
 * the ware rows that fillWareList builds, and the do button leads through a location check to
 * submitResult, an optional photo upload and then submitTask. The views that submitTask reads (the
 * edit boxes in cacheEtPrice, tv_receive_person and et_edit_ware_comment) are only assigned in
 * onRetry, so onRetry must run before any submit. A successful submit removes the task from
 * DeliveryManager, opens DeliveryActivity and finishes this screen.
 */
package com.priberix.dms.ui.activity.delivery.operate

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.priberix.dms.R
import com.priberix.dms.biz.core.BlockOrderManager
import com.priberix.dms.biz.delivery.DeliveryManager
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.Receiver
import com.priberix.dms.model.dto.NumCallResponse
import com.priberix.dms.model.param.AfterSalesTaskRequestParam
import com.priberix.dms.model.param.NumCallParam
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.d.api.AfterSalesApi
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.d.network.request.HttpMethod
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.dms.ui.activity.delivery.DeliveryActivity
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper
import com.priberix.dms.ui.activity.helper.LocationHelper
import com.priberix.dms.ui.base.AutoHideKeyBoardBaseActivity
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.DateUtils2
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.OrderTypeUtil
import com.priberix.dms.util.ToastUtils
import com.priberix.dms.wrapper.TaskInfoWrapper
import com.priberix.dms.widget.VIPTagView
import com.priberix.http.HttpManager
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import java.util.LinkedList

class CustomerServiceDoActivity : AutoHideKeyBoardBaseActivity() {
    /**
     * Task read from the intent in initView. While it is null, onRetry shows nothing, but
     * shouldSkipUpload, submitTask and the dial handler dereference it with !!.
     */
    private var mTaskInfo: DeliveryTaskInfo? = null
    var tv_receive_person: TextView? = null
    var et_edit_ware_comment: EditText? = null

    /**
     * Quantity edit boxes, one for each ware row with a positive count, filled only in success
     * mode. Each box carries its ordered count and skuId as view tags, which submitTask reads
     * back. The list is cleared on every fillWareList call and in onDestroy.
     */
    var cacheEtPrice: LinkedList<EditText> = LinkedList()
    /**
     * Built on the first showReceiverPicker call and reused after that.
     */
    var receiverPicker: OptionsPickerView<Receiver>? = null

    /** 1 表示处理成功，否则为处理失败 */
    var type = 0
    /**
     * Failure reasons offered in the picker. initView fills them, with ids 1 to 6, only when type
     * is 0.
     */
    private var redeliverReasons: MutableList<Receiver> = mutableListOf()
    /**
     * Created during field initialization with this activity. It owns the photo grid set up in
     * onRetry, receives picker results in onActivityResult and does the upload in submitResult.
     */
    val photoUpLoadHelper = PhotoUploadHelper(this@CustomerServiceDoActivity)
    override fun initView() {
        intent?.run {
            // The extras class loader is set to DeliveryTaskInfo's loader so that the Parcelable
            // task can be unmarshalled.
            setExtrasClassLoader(DeliveryTaskInfo::class.java.classLoader)
            mTaskInfo = getParcelableExtra("com.priberix.dms.delivery_task_info")
            // A missing flag defaults to 0, which is the failure mode.
            this@CustomerServiceDoActivity.type = getIntExtra("flag", 0)
        }

        // Only type 0 gets reasons. The first entry becomes the default reason that onRetry shows
        // in the failure row.
        if (type == 0) {
            redeliverReasons?.clear()
            redeliverReasons?.add(Receiver(1, getString(R.string.hint_goods_no_problem)))
            redeliverReasons?.add(Receiver(2, getString(R.string.hint_goods_problem_cause_by_customer)))
            redeliverReasons?.add(Receiver(3, getString(R.string.hint_old_order_no_loss)))
            redeliverReasons.add(Receiver(4, getString(R.string.hint_old_order_no_error_send)))
            redeliverReasons.add(Receiver(5, getString(R.string.hint_twice_do_can_not_contact_customer)))
            redeliverReasons.add(Receiver(6, getString(R.string.hint_customer_cancel_service)))
        }
    }

    override fun setupToolbar(toolbar: Toolbar) {
        // The title follows the mode, matching the title that onClick passes to the location
        // check.
        toolbar.setTitle(if (isSuccess()) R.string.hint_do_success else R.string.hint_do_fail)
    }

    override fun createContentView(): View {
        return View.inflate(activity, R.layout.activity_do_customer_service, null)
    }

    override fun initContent() {
        // All content setup lives in onRetry, and the argument 0 is not read there.
        onRetry(0)
    }

    override fun initListener() {
        // 电话
        findViewById<TextView>(R.id.iv_dial).apply {
            visibility = View.VISIBLE
            setOnClickListener(this@CustomerServiceDoActivity)
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_do -> {
                // Submission runs through the Runnable handed to
                // LocationHelper.checkLocationMoreThan, together with the task and the mode title,
                // so submitResult is reached only when that helper runs it.
                LocationHelper.checkLocationMoreThan(this@CustomerServiceDoActivity, mTaskInfo, getString(if (isSuccess()) R.string.hint_do_success else R.string.hint_do_fail), object : Runnable {
                    override fun run() {
                        submitResult()
                    }
                })
            }

            R.id.ll_edit_ware_receive -> {
                // The keyboard is hidden first so that it does not cover the reason picker.
                hideKeyboard()
                showReceiverPicker()
            }

            R.id.iv_dial -> {
                // Asks the server by POST for a number to dial for this order. Both callbacks
                // dismiss the loading dialog before dialing.
                showScreenDialog()
                val builder = RequestBuilder(
                    activity, "https://open.example/app/proxy", NumCallResponse::class.java,
                    RequestFactory.CallRequest.setParams(NumCallParam(mTaskInfo!!.orderId)),
                    object : ResultCallback<NumCallResponse> {
                        override fun onResult(result: NumCallResponse?) {
                            dismissLoadingDialog()
                            // A null result dials nothing.
                            if (null != result) {
                                CommonUtils.openDialer(activity, result.callNumber)
                            }
                        }

                        override fun onResultError(errorMsg: String, code: String) {
                            dismissLoadingDialog()
                            // If DateUtils2.tip reports that it handled the error code, no call is
                            // made. Otherwise the consignee's own phone is dialed as a fallback.
                            if (DateUtils2.tip(this@CustomerServiceDoActivity, code)) return
                            val tel = mTaskInfo!!.consigneePhone
                            CommonUtils.openDialer(activity, tel)
                        }
                    }
                )
                builder.setHttpMethod(HttpMethod.POST)
                RequestManager.getInstance().send(builder)
            }


            else -> {
            }
        }
    }

    private fun shouldSkipUpload(): Boolean {
        // Photos are skipped only in failure mode (type 0) for tasks that are not
        // exchange-or-pick. Any type other than 0 always shows and uploads photos.
        return if (type == 0) !mTaskInfo!!.isExchangeOrPick else false
    }

    /**
     * 提交任务结果
     */
    @SuppressLint("CheckResult")
    private fun submitResult() {
        if (shouldSkipUpload()) {
            submitTask(null)
        } else {
            // uploadSelectedImgs emits a map, and its values become the httpUrlList handed to
            // submitTask. On error only a toast with the localized message appears, and nothing is
            // submitted.
            photoUpLoadHelper.uploadSelectedImgs().subscribe(Consumer {
                submitTask(it.values.toList())
            }, Consumer<Throwable> {
                ToastUtils.showErrorShortToast(it.localizedMessage)
            })
        }
    }

    private fun submitTask(httpUrlList: List<String>?) {
        val wp: MutableList<AfterSalesTaskRequestParam.Data.WareProperty> = ArrayList<AfterSalesTaskRequestParam.Data.WareProperty>()
        // Sum of the accepted quantities. It is used only to reject a submission where every
        // quantity is zero.
        var actualNum = 0
        if (isSuccess()) {
            // The order must match the error codes, since code n shows messages[n-1]: 1 is a
            // changed quantity with no comment, 2 is more than ordered, 3 is all zero and 4 is a
            // blank box.
            val messages: List<String> = listOf(
                getString(R.string.hint_do_deal_not_same_count),
                getString(R.string.hint_do_deal_not_more_than_count),
                getString(R.string.hint_fill_count_less_than_0_unfair),
                getString(R.string.hint_unfill_count)
            )
            // Despite its name, this holds the comment text. An empty comment is what turns a
            // changed quantity into an error.
            val commentLength = et_edit_ware_comment!!.text
            val empty = TextUtils.isEmpty(commentLength)
            var error = 0
            // Each failing box overwrites error, so the message shown belongs to the last failing
            // box. Example: ordered counts are 3 and 2, the entries are 3 and 1, and the comment
            // is empty. The first box adds 3, the second sets error 1, and the mismatch message
            // appears. With a comment written, actualNum becomes 4 and the submit goes ahead.
            for (et in cacheEtPrice) {
                // The tag holds the ordered count as a string, set in fillWareList.
                val count = et.getTag(R.id.tag_ware_count).toString().toInt()
                if (et.text != null && et.text.isNotEmpty()) {
                    val actual = et.text.trim().toString().toInt()
                    if (actual > count) {
                        error = 2
                    } else if (actual != count && empty) {
                        error = 1
                    } else {
                        actualNum += actual
                    }
                } else {
                    error = 4
                }
            }
            // 全部实收数量为0时提示数量不合理
            if (actualNum == 0 && error == 0) {
                error = 3
            }
            if (error > 0) {
                // The dialog's listener does nothing, and the return keeps the request from being
                // sent.
                DialogUtils.showCommonSingleDialog(
                    this@CustomerServiceDoActivity,
                    null, messages[error - 1], null,
                    View.OnClickListener { })
                return
            } else {
                // This is reached only when every box parsed, so each text converts to an Int
                // again. The skuId tag is turned into a Long through its string form.
                cacheEtPrice.forEach {
                    val skuId = it.getTag(R.id.tag_ware_skuid)
                    val count = it.text.toString().toInt()
                    wp.add(
                        AfterSalesTaskRequestParam.Data.WareProperty(
                            skuId.toString().toLong(), count)
                    )
                }
            }
        }
        // In failure mode wp stays empty and no quantity checks run. The chosen reason text and
        // the comment carry the outcome instead.
        val request = AfterSalesTaskRequestParam()
        request.request.setupParams(
            mTaskInfo!!.orderId,
            taskType,
            tv_receive_person?.text?.toString(), // no reason row (a done visit): none, not "null"
            et_edit_ware_comment?.text.toString(),
            mTaskInfo!!.deliveredLng,
            mTaskInfo!!.deliveredLat,
            httpUrlList,
            wp
        )
        // The TypeToken captures the generic BaseData<String> type so that ApiSubscriber can parse
        // the response.
        val token = object : TypeToken<BaseData<String>>() {}.type

        HttpManager.createService(AfterSalesApi::class.java)
            .afterSalesTaskProcess("fulfillment-waybill-DeliveryCoreService-afterSalesTaskProcess", SchedulerUtils.toJson(request))
            .compose(SchedulerUtils.switchSchedulers(getLoadingDialog(getString(R.string.hint_do_deal))))
            .subscribe(object : ApiSubscriber<BaseData<String>>(token) {
                override fun onANext(response: BaseData<String>) {
                    super.onANext(response)
                    // The event carrying the task is posted before the task is removed from
                    // DeliveryManager. After that the delivery screen opens and this one finishes.
                    EventBus.getDefault().post(TaskInfoWrapper(mTaskInfo))
                    DeliveryManager.getInstance().removeTaskInfo(mTaskInfo!!)
                    showToastSafe(getString(R.string.hint_do_deal_success))
                    DeliveryActivity.startAction(this@CustomerServiceDoActivity)
                    finish()
                }

                override fun onAError(errorMsg: String, code: String) {
                    // On failure the screen stays open with its inputs intact, so the user can
                    // submit again.
                    super.onAError(errorMsg, code)
                    ToastUtils.showErrorShortToast(errorMsg)
                }
            })
    }

    /**
     * 根据type取值：0 为 74，其他为 73
     */
    private val taskType: String
        get() = if (type == 0) "74" else "73"

    /**
     * Only flag 1 counts as success, and every other value takes the failure views and checks.
     * taskType and the reason list, however, test for type 0 specifically.
     */
    private fun isSuccess(): Boolean {
        return type == 1
    }

    override fun onRetry(from: Int) {
        // Everything below is skipped when no task came in the intent, which leaves the layout's
        // defaults in place.
        if (mTaskInfo != null) {
            findViewById<TextView>(R.id.tv_order_num).apply {
                // 设置包裹数量
                DeliveryOrderHelper.ifSetupPkgNum(this, mTaskInfo!!.packNum)

                // 订单号加粗标红
                this@CustomerServiceDoActivity.findViewById<View>(R.id.ll_tv_time_label).visibility = View.VISIBLE
                this@CustomerServiceDoActivity.findViewById<TextView>(R.id.tv_order_id).apply {
                    text = mTaskInfo!!.orderId
                    paint.isFakeBoldText = true
                    setTextColor(resources.getColor(R.color.red))
                }
                setViewText(R.id.tv_order_label, getString(R.string.hint_door_service_order_no))
            }

            // 售后单描述
            findViewById<LinearLayout>(R.id.ll_customer_desc).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time_label).apply {
                text = getString(R.string.hint_booking_time)
            }
            setViewText(R.id.tv_require_time, mTaskInfo!!.shipmentAllTime)
            findViewById<TextView>(R.id.tv_customer_desc).apply {
                text = mTaskInfo!!.afterSalesRemark
            }
            findViewById<TextView>(R.id.tv_door_service_flag).apply {
                visibility = View.VISIBLE
                paint.isFakeBoldText = true
                text = mTaskInfo!!.doorServiceName
            }
            findViewById<View>(R.id.ll_label).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_inventory_code).visibility = View.VISIBLE

            val tvVip = findViewById<VIPTagView>(R.id.tv_vip)
            val tvOrderTypeJYRK = findViewById<TextView>(R.id.tv_order_type_jy_rk)
            val tvTempType = findViewById<TextView>(R.id.tv_temp_type)
            val tvInvoiceType = findViewById<TextView>(R.id.tv_invoice_type)
            val tvDeviceNo = findViewById<TextView>(R.id.tv_device_no)
            val tvDeviceInfo = findViewById<TextView>(R.id.tv_device_info)
            val llDevice = findViewById<LinearLayout>(R.id.ll_device)
            // Kept in a field because submitTask reads the comment from it.
            et_edit_ware_comment = findViewById<EditText?>(R.id.et_edit_ware_comment)
            val doButton = findViewById<Button>(R.id.btn_do)
            doButton.setOnClickListener(this)
            // Failure mode shows the reason row, preselects the first reason, clears the comment
            // hint and relabels the button. tv_receive_person is assigned only here, so in success
            // mode it stays null and submitTask passes a null reason.
            if (!isSuccess()) {
                val llReceive = findViewById<View>(R.id.ll_edit_ware_receive)
                llReceive.visibility = View.VISIBLE
                llReceive.setOnClickListener(this)
                findViewById<TextView>(R.id.tv_edit_ware_receive_tip).setText(R.string.hint_fail_reason_title)
                tv_receive_person = findViewById(R.id.tv_edit_ware_receive_person)
                tv_receive_person?.text = redeliverReasons[0].name
                et_edit_ware_comment?.hint = ""
                doButton.text = getString(R.string.hint_confirm_do_fail)
            }
            // 客户信息
            setViewText(R.id.tv_customer_name, mTaskInfo!!.consigneeRealName.toString())
            setViewText(R.id.tv_customer_phone, mTaskInfo!!.customerHidingTel.toString())
            setViewText(R.id.tv_customer_address, mTaskInfo!!.consigneeAddress.toString())

            // 其他信息
            val llDetail = findViewById<View>(R.id.ll_order_detail_desc)
            llDetail.visibility = View.GONE

            // 判断时效
            val tvBlock = findViewById<TextView>(R.id.tv_block)
            // An intercepted order always shows the block label. Otherwise the label shows only if
            // the order id is in BlockOrderManager's block list, and the time-left text shows in
            // its place.
            if (mTaskInfo!!.intercept == 0) {
                val orderBlock = BlockOrderManager.getInstance().blockOrderList
                if (orderBlock.contains(mTaskInfo!!.orderId)) {
                    tvBlock.visibility = View.VISIBLE
                } else {
                    val tvOrderEndTime = findViewById<View>(R.id.tv_time_left)
                    tvOrderEndTime.visibility = View.VISIBLE
                    // DateUtils2 computes the time-left text from shipmentEndTime.
                    setViewText(R.id.tv_time_left, DateUtils2.getTimeLeftFromNow(mTaskInfo!!.shipmentEndTime, resources))
                    tvBlock.visibility = View.GONE
                }
            } else {
                tvBlock.visibility = View.VISIBLE
            }
            // The device row appears only when both deviceNo and deviceInfo are non-empty, and the
            // number is prefixed with the warm-box label.
            if (!CommonUtils.isEmpty(mTaskInfo!!.deviceNo)) {
                if (!CommonUtils.isEmpty(mTaskInfo!!.deviceInfo)) {
                    llDevice.visibility = View.VISIBLE
                    tvDeviceNo.text = "${getString(R.string.hint_warm_box_no)}${mTaskInfo!!.deviceNo}"
                    tvDeviceInfo.text = mTaskInfo!!.deviceInfo
                } else {
                    llDevice.visibility = View.GONE
                }
            } else {
                llDevice.visibility = View.GONE
            }

            // 标签
            val tvLs = findViewById<TextView>(R.id.tv_ls)
            tvLs.visibility = (if (OrderTypeUtil.isCommunityPatchwork(mTaskInfo!!.productionType)) View.VISIBLE else View.GONE)
            tvInvoiceType.visibility = (if (mTaskInfo!!.hasInvoiceInfo()) View.VISIBLE else View.GONE)

            // 订单标签
            if (OrderTypeUtil.isOrderPlacementAndCompanyGroupPurchase(mTaskInfo!!.orderOrigin, mTaskInfo!!.tradeType)) {
                tvOrderTypeJYRK.visibility = View.VISIBLE
            } else {
                tvOrderTypeJYRK.visibility = View.GONE
            }

            // VIP标签
            if (OrderTypeUtil.isNotVIP(mTaskInfo!!.cusLevel)) {
                tvVip.visibility = View.GONE
            } else {
                tvVip.visibility = View.VISIBLE
                tvVip.setData(mTaskInfo!!.cusLevelName, mTaskInfo!!.cusLevelImg)
            }

            // 温层标签
            if (mTaskInfo!!.needNotCool()) {
                tvTempType.visibility = View.GONE
            } else {
                tvTempType.text = mTaskInfo!!.coolFlag
                tvTempType.visibility = View.VISIBLE
            }

            // inventoryCode
            val tvInventoryCode = findViewById<TextView>(R.id.tv_inventory)
            if (TextUtils.isEmpty(mTaskInfo!!.confluenceCode)) {
                tvInventoryCode.visibility = View.GONE
            } else {
                tvInventoryCode.visibility = View.VISIBLE
                tvInventoryCode.text = mTaskInfo!!.confluenceCode
            }

            // 商品列表
            fillWareList(mTaskInfo!!)

            // The photo area is set up only when uploads apply, using the same check as
            // submitResult and onActivityResult.
            if (!shouldSkipUpload()) {
                findViewById<LinearLayout>(R.id.ll_root_upload_photos).apply {
                    visibility = View.VISIBLE
                    photoUpLoadHelper.setupSelectPhoto(this@CustomerServiceDoActivity.findViewById<RecyclerView>(R.id.rv_upload_photos))
                }
            }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results of PictureSelector's choose request reach the helper, and only when the
        // upload area was set up.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (shouldSkipUpload()) return
            photoUpLoadHelper.setupSelectResult(PictureSelector.obtainMultipleResult(data))
        }
    }

    private fun fillWareList(taskInfo: DeliveryTaskInfo) {
        // Cleared, like the row views below, so that a repeated onRetry leaves no boxes from
        // earlier rows.
        cacheEtPrice.clear()
        val waresListView = findViewById<LinearLayout>(R.id.ll_edit_ware_list)
        waresListView.visibility = View.VISIBLE
        waresListView.removeAllViews()
        val wareList = taskInfo.wares
        findViewById<View>(R.id.tv_real_count_title).apply {
            // The real-count column header shows only in success mode, where the edit boxes exist.
            if (isSuccess()) {
                visibility = View.VISIBLE
            }
        }
        if (wareList != null && wareList.size > 0) {
            var effectiveWareCount = 0
            wareList.forEach {
                // Wares with a count of 0 or less get no row and no edit box, so they are neither
                // checked nor submitted.
                if (it.wareNum > 0) {
                    effectiveWareCount++
                    val wareItemView =
                        LayoutInflater.from(this).inflate(R.layout.assignment_ware_item, null) as LinearLayout
                    val wareName = wareItemView.findViewById<TextView>(R.id.tv_ware_name)
                    wareItemView.findViewById<TextView>(R.id.tv_ware_num).apply {
                        text = "x" + it.wareNum
                    }
                    if (isSuccess()) {
                        val et = wareItemView.findViewById<EditText>(R.id.et_ware_num)
                        cacheEtPrice.add(et)
                        val str = it.wareNum.toString()
                        // The count is stored as a string, and submitTask parses it back.
                        et.setTag(R.id.tag_ware_count, str)
                        et.setTag(R.id.tag_ware_skuid, it.skuId)
                        et.visibility = View.VISIBLE
                        // Each box is prefilled with the full ordered count, so an untouched row
                        // passes validation.
                        et.setText(str)
                    }
                    var coolFlag = ""
                    if (it.needCool()) {
                        coolFlag = it.coolFlag
                    }
                    val namePart = it.wareName + " "
                    // Example: wareName "Milk" with coolFlag "Cold" gives "Milk Cold". namePart
                    // "Milk " has length 5, so the three spans cover indices 5 to 9 and style only
                    // the cool flag. Without a cool flag the range is empty.
                    val tmpStr = namePart + coolFlag

                    val spannableStr = SpannableString(tmpStr)
                    spannableStr.setSpan(
                        AbsoluteSizeSpan(getDimen(R.dimen.small)),
                        namePart.length, spannableStr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    spannableStr.setSpan(
                        ForegroundColorSpan(Color.parseColor("#F7F7F7")),
                        namePart.length, spannableStr.length,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    ) //字体颜色
                    spannableStr.setSpan(
                        BackgroundColorSpan(Color.parseColor("#fcab53")),
                        namePart.length, spannableStr.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    ) //字体颜色背景色
                    wareName.text = spannableStr
                    waresListView.addView(wareItemView)
                }
            }
            // The ware detail container shows only if at least one row was added.
            if (effectiveWareCount > 0) {
                findViewById<LinearLayout>(R.id.ll_root_edit_ware_detail).apply {
                    visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showReceiverPicker() {
        // With no reasons loaded, only an error toast is shown.
        if (!redeliverReasons.isNullOrEmpty()) {

            // 选择器已创建则直接显示
            if (null != receiverPicker) {
                receiverPicker?.show()
                return
            }

            // 初始化选择器
            receiverPicker = OptionsPickerBuilder(
                this@CustomerServiceDoActivity,
                OnOptionsSelectListener { options1: Int, options2: Int, options3: Int, v: View? ->
                    val pickViewText =redeliverReasons?.get(options1)?.pickerViewText
                    tv_receive_person?.text = pickViewText
                })
                .setTitleText(getString(R.string.hint_select_fail_title))
                .setCancelColor(resources.getColor(R.color.green))
                .setSubmitColor(resources.getColor(R.color.green))
                .setDividerColor(Color.LTGRAY)
                .setOutSideCancelable(true)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .build()
            // setPicker is called only when the picker is first built, so the reused picker keeps
            // the list it got then.
            receiverPicker!!.setPicker(redeliverReasons)
            receiverPicker?.show()
        } else {
            ToastUtils.showErrorShortToast(R.string.hint_reject_reason_no_get)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached edit boxes along with the screen.
        cacheEtPrice.clear()
    }

    companion object CustomerServiceLauncher {
        private const val TAG = "CustomerServiceDoActivity"

        /**
         * The extra keys must match the ones initView reads. The cast to Parcelable selects the
         * Parcelable overload of putExtra.
         */
        fun startAction(ctx: Context, taskInfo: DeliveryTaskInfo, flag: Int) {
            val intent = Intent(ctx, CustomerServiceDoActivity::class.java)
            intent.putExtra("com.priberix.dms.delivery_task_info", taskInfo as Parcelable)
            intent.putExtra("flag", flag)
            ctx.startActivity(intent)
        }
    }
}
