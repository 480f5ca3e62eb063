/*
 * Shows the confirmation screen for one delivery task that arrives as an intent extra, collects
 * who received the goods plus optional photos and a handwritten signature, and reports the task as
 * delivered. initView reads the task and builds the five receiver options. initContent then either
 * asks the server whether the order is already signed (only when isDebug() is true) before
 * rendering, or renders straight away through inflateView. On confirm, submitDelivery uploads
 * photos and then the signature when needed, passes a location check, and hands off to
 * completeDelivery, which fills operationRecords and calls DeliveryManager.deliveryWell. The
 * fields taskInfo, redeliverReasons, needUploadPhoto, operationRecords and photoHelper carry state
 * between these steps.
 */
package com.priberix.dms.ui.activity.delivery.operate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.king.signature.PaintActivity
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.priberix.dms.R
import com.priberix.dms.biz.basic.BasicDataManager
import com.priberix.dms.biz.core.BlockOrderManager
import com.priberix.dms.biz.delivery.DeliveryManager
import com.priberix.dms.log.Logger
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.Receiver
import com.priberix.dms.model.dto.NumCallResponse
import com.priberix.dms.model.order.DeliveryPersonalInfo
import com.priberix.dms.model.param.NumCallParam
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.model.response.OperationRecords
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.d.api.DeliveryApi
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.net.request.param.CheckSignatureParam
import com.priberix.dms.d.network.request.HttpMethod
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.dms.ui.activity.delivery.DeliveryActivity
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper
import com.priberix.dms.ui.activity.helper.LocationHelper
import com.priberix.dms.ui.base.AutoHideKeyBoardBaseActivity
import com.priberix.dms.ui.base.state.StateLayout
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.DateUtils2
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.OrderTypeUtil
import com.priberix.dms.util.ToastUtils
import com.priberix.dms.wrapper.TaskInfoWrapper
import com.priberix.dms.widget.ContainsNoEmojiEditText
import com.priberix.dms.widget.VIPTagView
import com.priberix.http.HttpManager
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig

import io.reactivex.functions.Consumer
import io.reactivex.Flowable

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import java.util.ArrayList

/**
 * Activity whose methods share the task, the receiver list and the upload helper as mutable
 * fields; most methods dereference taskInfo with !!, so they rely on initView having read a
 * non-null task.
 */
class DeliveryConfirmWellActivity : AutoHideKeyBoardBaseActivity() {

    /**
     * Read from the intent in initView; inflateView returns early when it is null, but the other
     * paths use !! and would throw.
     */
    private var taskInfo: DeliveryTaskInfo? = null// 配送任务
    /**
     * Built lazily on the first showReceiverPicker call and reused afterwards, so the option list
     * is set only once.
     */
    internal var receiverPicker: OptionsPickerView<Receiver>? = null
    /**
     * Holds the receiver options with ids 1 to 5; the default text, the picker rows and
     * completeDelivery's lookup all index into this same list.
     */
    private var redeliverReasons: MutableList<Receiver>? = null
    /**
     * Accumulates photos, signature URL, consignee id, comment and process time; completeDelivery
     * copies it into the task through fillOperationRecords.
     */
    internal var operationRecords = OperationRecords()// 上传的操作记录

    /**
     * Owns the selected photo list, the local handwriting file path, the uploaded photo map and
     * the uploaded signature URL used by submitDelivery.
     */
    private val photoHelper = PhotoUploadHelper(this)
    /**
     * Matched in onActivityResult to tell the signature result apart from
     * PictureConfig.CHOOSE_REQUEST.
     */
    private val handWriteRequestCode = 100// 签名
    /**
     * Set from the server's signature check; needUploadPhoto is always assigned its negation at
     * the same time.
     */
    var isSignOrder = true

    companion object DeliveryConfirmWellLauncher {

        /**
         * Tag used for the device-info debug log in inflateView.
         */
        private var logTag = "DeliveryConfirmWellActivity"

        /**
         * The extra key must match the one initView reads, or taskInfo stays null.
         */
        fun startAction(ctx: Context, taskInfo: DeliveryTaskInfo) {
            val intent = Intent(ctx, DeliveryConfirmWellActivity::class.java)
            intent.putExtra("com.priberix.dms.delivery_task_info", taskInfo as Parcelable)
            ctx.startActivity(intent)
        }
    }

    override fun createContentView(): View {
        return View.inflate(activity, R.layout.activity_delivery_confirm, null)
    }

    override fun initView() {
        if (intent != null) {
            // Sets the class loader so the Parcelable extra can be rebuilt as DeliveryTaskInfo.
            intent.setExtrasClassLoader(DeliveryTaskInfo::class.java.classLoader)
            taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info")// 可能为空
        } else {
            // finish() only schedules closing; the rest of initView still runs.
            finish()
        }
        // The order of the adds fixes the picker row indexes; index 0 (hint_my_self, id 1) becomes
        // the default receiver text, and id 5 (hint_other) is the one that requires a comment.
        redeliverReasons = ArrayList()
        redeliverReasons!!.add(Receiver(1, getString(R.string.hint_my_self)))
        redeliverReasons!!.add(Receiver(2, getString(R.string.hint_family)))
        redeliverReasons!!.add(Receiver(3, getString(R.string.hint_the_stage)))
        redeliverReasons!!.add(Receiver(4, getString(R.string.hint_worker)))
        redeliverReasons!!.add(Receiver(5, getString(R.string.hint_other)))
        Logger.i("DeliveryConfirmWellActivity", "goto confirm well, taskInfo:" + taskInfo!!)
    }

    /**
     * 检测是否签名
     */
    private fun checkSignature() {

        // The loading state stays up until the server time arrives or the request fails.
        stateLayout.setState(StateLayout.STATE_LOADING, false)
        val orderId = taskInfo!!.orderId
        // The raw response passes through switchSchedulers, and ApiSubscriber parses it with the
        // SignatureStatusType token into BaseData<Boolean>.
        isCheckSignature(orderId)
            .compose(SchedulerUtils.switchSchedulers())
            .subscribe(object : ApiSubscriber<BaseData<Boolean>>(SignatureStatusType().type) {

                override fun onANext(it: BaseData<Boolean>) {
                    super.onANext(it)
                    // Example: the server answers true, so needUploadPhoto becomes false, the
                    // upload sections stay hidden and submitDelivery goes straight to the location
                    // check.
                    isSignOrder = it.data
                    needUploadPhoto = !isSignOrder
                    // 添加当前时间到任务
                    addDisposable(BasicDataManager.getInstance()
                        .getServeCurrentTime(activity, 1)
                        .subscribe(Consumer {
                            inflateView()
                            stateLayout.setState(StateLayout.STATE_LOADED, true)
                        }))
                }

                // The error state shows the message, and its reload button restarts the whole
                // check.
                override fun onAError(msg: String, code: String) {
                    super.onAError(msg, code)
                    stateLayout.setErrorInfo(msg)
                    stateLayout.setState(StateLayout.STATE_ERROR, true)
                    stateLayout.findViewById<View>(R.id.btn_reload).setOnClickListener {
                        stateLayout.setState(StateLayout.STATE_LOADING, false)
                        checkSignature()
                    }
                }
            })
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.delivery_confirm_well)
    }
    /**
     * Defaults to false and is only set true by the signature check; inflateView and
     * submitDelivery both read it.
     */
    var needUploadPhoto = false// 是否上传照片
    /**
     * 初始化详细信息UI
     */
    fun inflateView() {
        // With no task, the layout is left in its inflated default state.
        if (taskInfo == null) {
            return
        }
        // The photo and signature sections are revealed only when isDebug() is true and the order
        // needs uploads; otherwise they keep their layout visibility.
        if (isDebug() && needUploadPhoto) {
            findViewById<View>(R.id.ll_root_upload_photos).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_root_upload_hand_write).visibility = View.VISIBLE
            photoHelper.setupSelectPhoto(findViewById<RecyclerView>(R.id.rv_upload_photos))
        }

        //  包裹数
        val tvPkgNum = findViewById<TextView>(R.id.tv_pkg_num_order_detail)
        DeliveryOrderHelper.ifSetupPkgNum(tvPkgNum, taskInfo!!.packNum)

        //  订单详情
        findViewById<View>(R.id.ll_label).visibility = View.VISIBLE
        findViewById<View>(R.id.ll_inventory_code).visibility = View.VISIBLE
        setViewText(R.id.text_order_id_order_detail, taskInfo!!.orderId.toString())
        val tvCusLevel = findViewById<View>(R.id.tv_vip) as VIPTagView
        val tvVendibleIntercept = findViewById<View>(R.id.text_vendible_intercept) as TextView
        val tvCool = findViewById<View>(R.id.tv_pro_cool) as TextView
        val tvInvoice = findViewById<View>(R.id.tv_has_invoice) as TextView
        val tvDeviceNo = findViewById<View>(R.id.tv_device_no) as TextView
        val tvDeviceInfo = findViewById<View>(R.id.tv_device_info) as TextView
        val llDeviceInfo = findViewById<View>(R.id.ll_device_info) as LinearLayout
        setViewText(R.id.text_recepient_order_detail, taskInfo!!.consigneeRealName.toString())
        setViewText(R.id.text_telephone_order_detail, taskInfo!!.customerHidingTel.toString())
        findViewById<View>(R.id.ll_tv_time_label).visibility = View.VISIBLE
        val shipmentTime = taskInfo!!.shipmentStartTime// 配送开始时间
        // Shows the delivery window built from the shipment start and end times.
        setViewText(R.id.text_delivery_time_order_detail, DateUtils2.getDateTimePeriod(shipmentTime, taskInfo!!.shipmentEndTime))
        // 地址
        setViewText(R.id.text_addr_order_detail, taskInfo!!.consigneeAddress.toString())

        //商品清单
        renderWares(taskInfo!!)

        // 配置配送信息
        findViewById<View>(R.id.ll_order_detail_desc).visibility = View.GONE
        // Makes the receiver row clickable; onClick routes ll_receive to showReceiverPicker.
        findViewById<View>(R.id.ll_root_setup_receiver).visibility = View.VISIBLE
        findViewById<View>(R.id.ll_receive).setOnClickListener(this)
        val receivePerson = findViewById<TextView>(R.id.tv_receive_person)
        receivePerson.text = redeliverReasons!![0].name

        val tvLabelCancel = findViewById<TextView>(R.id.tv_label_cancel)
        // 是否拦截的订单
        if (taskInfo!!.intercept == 0) {
            // 本地拦截列表中是否包含该订单
            val blockOrderList = BlockOrderManager.getInstance().blockOrderList
            if (blockOrderList.contains(taskInfo!!.orderId)) {
                tvLabelCancel.visibility = View.VISIBLE
            } else {
                val tvTimeLeft = findViewById<View>(R.id.tv_time_left)
                tvTimeLeft.visibility = View.VISIBLE
                setViewText(R.id.tv_time_left, DateUtils2.getTimeLeftFromNow(taskInfo!!.shipmentEndTime, resources))
                tvLabelCancel.visibility = View.GONE
            }
        } else {
            tvLabelCancel.visibility = View.VISIBLE
        }

        Logger.d(logTag, "" + taskInfo!!.deviceNo + "  " + taskInfo!!.deviceInfo)
        // 温控编号
        if (CommonUtils.isEmpty(taskInfo!!.deviceNo) || CommonUtils.isEmpty(taskInfo!!.deviceInfo)) {
            llDeviceInfo.visibility = View.GONE
        } else {
            llDeviceInfo.visibility = View.VISIBLE
            tvDeviceNo.text = getString(R.string.hint_warm_box_no) + taskInfo!!.deviceNo
            tvDeviceInfo.text = taskInfo!!.deviceInfo
        }

        // 配置订单描述
        if (OrderTypeUtil.isCommunityPatchwork(taskInfo!!.productionType)) {
            findViewById<TextView>(R.id.text_desction_order_detail).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.text_desction_order_detail).visibility = View.GONE
        }

        tvInvoice.visibility = if (taskInfo!!.hasInvoiceInfo()) View.VISIBLE else View.GONE
        val orderOrigin = taskInfo!!.orderOrigin
        // The intercept tag depends on both orderOrigin and tradeType.
        if (OrderTypeUtil.isOrderPlacementAndCompanyGroupPurchase(orderOrigin, taskInfo!!.tradeType)) {
            tvVendibleIntercept.visibility = View.VISIBLE
        } else {
            tvVendibleIntercept.visibility = View.GONE
        }
        // 配置会员等级
        if (OrderTypeUtil.isNotVIP(taskInfo!!.cusLevel)) {
            tvCusLevel.visibility = View.GONE
        } else {
            tvCusLevel.visibility = View.VISIBLE
            val data = taskInfo!!.getCusLevelName()
            tvCusLevel.setData(data, taskInfo!!.cusLevelImg)
        }

        // The cold-chain tag shows coolFlag unless the task says no cooling is needed.
        if (taskInfo!!.needNotCool()) {
            tvCool.visibility = View.GONE
        } else {
            tvCool.text = taskInfo!!.coolFlag
            tvCool.visibility = View.VISIBLE
        }
        // The combine code view is hidden when confluenceCode is empty and otherwise shows it.
        if (TextUtils.isEmpty(taskInfo!!.confluenceCode)) {
            findViewById<View>(R.id.tv_inventory).visibility = View.GONE
        } else {
            findViewById<View>(R.id.tv_inventory).visibility = View.VISIBLE
            val combine_code = findViewById<View>(R.id.tv_inventory) as TextView
            combine_code.text = taskInfo!!.confluenceCode
        }

    }

    override fun initListener() {
        // Every listener is this activity, so all clicks land in onClick, including the ll_receive
        // row wired in inflateView.
        findViewById<View>(R.id.btn_delivery_confirm).setOnClickListener(this)
        val llScreen = findViewById<View>(R.id.ll_screen) as TextView
        llScreen.visibility = View.VISIBLE

        llScreen.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_hand_write).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_del).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)

        when (v.id) {
            // Opens the signature pad with no crop, JPG output and the helper's current path;
            // onActivityResult reads the saved file back from the "path" extra.
            R.id.iv_hand_write -> {//添加签名
                val intent = Intent(this, PaintActivity::class.java)
                intent.putExtra("crop", false)
                intent.putExtra("format", "JPG")

                /**这里要求传文件路径**/
                intent.putExtra("image", photoHelper.saveHandWritePath)
                startActivityForResult(intent, handWriteRequestCode)
            }

            // Clearing saveHandWritePath makes submitDelivery treat the signature as absent; the
            // image goes back to the placeholder.
            R.id.ll_del ->{//删除签名
                val llShowDel = findViewById<LinearLayout>(R.id.ll_del)
                llShowDel.visibility = View.GONE
                val iv = findViewById<ImageView>(R.id.iv_hand_write)
                iv.setImageResource(R.drawable.addimg_1x)
                photoHelper.saveHandWritePath = null
            }
            R.id.btn_delivery_confirm -> {// 完成配送
                submitDelivery()
            }
            R.id.ll_receive -> {
                hideKeyboard()
                showReceiverPicker()
            }
            // Requests a virtual number for the order by POST; on success the dialer opens with
            // the returned callNumber.
            R.id.ll_screen -> {
                showScreenDialog()
                val request = RequestFactory.CallRequest.setParams(NumCallParam(taskInfo!!.orderId))

                val request1 = RequestBuilder(activity, "https://open.delivery.example/app/proxy", NumCallResponse::class.java, request, object : ResultCallback<NumCallResponse> {

                    override fun onResult(response: NumCallResponse?) {
                        dismissLoadingDialog()
                        // A null response only dismisses the dialog and does not dial.
                        if (response != null) {
                            CommonUtils.openDialer(activity, response.callNumber)
                        }
                    }

                    override fun onResultError(msg: String, code: String) {
                        dismissLoadingDialog()
                        // When DateUtils2.tip returns true for the error code, no call is placed;
                        // otherwise the dialer falls back to the consignee's real phone.
                        if (DateUtils2.tip(this@DeliveryConfirmWellActivity, code)) {
                            return
                        }
                        CommonUtils.openDialer(activity, taskInfo!!.consigneePhone)
                    }
                })
                request1.httpMethod = HttpMethod.POST// 在线获取虚拟号码
                RequestManager.getInstance().send(request1)
            }
        }
    }

    /**
     * 提交妥投，需要时先上传照片和签名
     */
    private fun submitDelivery() {
        // Without uploads, only the location check stands between confirm and reporting.
        if (!needUploadPhoto) {
            // 确定位置
            LocationHelper.checkLocationMoreThan(this, taskInfo, getString(R.string.delivery_well)) {
                // 校验成功后，直接上报配送
                completeDelivery()
            }
            return
        }

        // At least one of signature or photos is required; example: no signature path and an empty
        // photo list shows the dialog and returns.
        val path = photoHelper.saveHandWritePath
        if (TextUtils.isEmpty(path)) {
            // 签名和照片至少上传一项
            val selectList = photoHelper.selectList
            if (selectList == null || selectList.isEmpty()) {
                DialogUtils.showCommonSingleDialog(this
                        , getString(R.string.hint_take_photo_orgin_hand_write_must), null)
                return
            }
        }
        // With photos, the steps run in sequence: photos upload, then the signature, then the
        // location check, then the uploaded photo URLs and signature URL go into operationRecords.
        if (!photoHelper.selectList.isEmpty()) {
            addDisposable(photoHelper.uploadSelectedImgs()
                    .subscribe(Consumer {
                        addDisposable(photoHelper.uploadHandWriteImg()
                                .subscribe(Consumer<String> {
                                    // 确定位置
                                    LocationHelper.checkLocationMoreThan(this, taskInfo, getString(R.string.delivery_well)) {
                                        operationRecords.setDeliveredPhotos(ArrayList(photoHelper.upLoadedMapImg.values))
                                        operationRecords.setDeliveredSignature(photoHelper.saveHandWriteNetPath)
                                        // 校验成功后，直接上报配送
                                        completeDelivery()
                                    }
                                }, HandWriteErrorConsumer()))
                    }, SelectedImgsErrorConsumer()))
        } else {
            // Reaching here with no photos means the earlier check found a signature path, so only
            // the signature is uploaded before the location check.
            addDisposable(photoHelper.uploadHandWriteImg()
                    .subscribe(Consumer<String> {
                        // 确定位置
                        LocationHelper.checkLocationMoreThan(this, taskInfo, getString(R.string.delivery_well)) {
                            operationRecords.setDeliveredSignature(photoHelper.saveHandWriteNetPath)
                            // 校验成功后，直接上报配送
                            completeDelivery()
                        }
                    }, SignatureErrorConsumer()))
        }

    }

    /**
     * 弹出收货人选择框
     */
    private fun showReceiverPicker() {
        // Shows an error toast instead of an empty picker.
        if (redeliverReasons == null || redeliverReasons!!.isEmpty()) {
            ToastUtils.showErrorShortToast(R.string.hint_reject_reason_no_get)
            return
        }

        // The selection callback writes the option's pickerViewText into tv_receive_person;
        // completeDelivery later maps that text back to a Receiver, so the text is the only record
        // of the choice.
        if (receiverPicker == null) {
            receiverPicker = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                val reason = redeliverReasons!![options1].pickerViewText
                val tvUnDelRea = findViewById<TextView>(R.id.tv_receive_person)
                tvUnDelRea.text = reason
            })
                    .setTitleText(getString(R.string.hint_select_receiver))
                    .setCancelColor(resources.getColor(R.color.green))
                    .setSubmitColor(resources.getColor(R.color.green))
                    .setDividerColor(Color.LTGRAY)
                    .setOutSideCancelable(true)
                    .setTextColorCenter(Color.BLACK)
                    .setContentTextSize(20)
                    .build()
            receiverPicker!!.setPicker(redeliverReasons)
            receiverPicker!!.show()
        } else {
            receiverPicker!!.show()
        }
    }

    /**
     * Ends the photo-then-signature chain with a toast of the error message; no report is sent.
     */
    private inner class HandWriteErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showErrorShortToast(throwable.localizedMessage)
        }
    }

    /**
     * 上报配送
     */
    private fun completeDelivery() {
        // The non-cancelable dialog is dismissed on the missing-comment exit and in the
        // deliveryWell callback.
        showDialogNoCancel()
        addDisposable(BasicDataManager.getInstance().getServeCurrentTime(activity, 1)
                .subscribe(Consumer {
                    // Builds a Receiver from the displayed name and takes the list entry equal to
                    // it, so the displayed text must match one option's name.
                    val receiver = redeliverReasons!![redeliverReasons!!.indexOf(Receiver(findViewById<TextView>(R.id.tv_receive_person).text.toString()))]
                    operationRecords.setConsignee(receiver.id)
                    val etUnDelReason = findViewById<ContainsNoEmojiEditText>(R.id.et_receive_comment)
                    val comment = etUnDelReason.text
                    // Example: picking hint_other (id 5) with an empty comment dismisses the
                    // dialog, shows a tip and returns without reporting; for ids 1 to 4, any typed
                    // comment is ignored.
                    if (receiver.id == 5) { // 其他，必填
                        if (TextUtils.isEmpty(comment)) {
                            dismissLoadingDialog()
                            DialogUtils.showCommonSingleDialog(this@DeliveryConfirmWellActivity,
                                    getString(R.string.common_tip), getString(R.string.hint_must_comment),
                                    getString(R.string.common_sure), null)
                            return@Consumer
                        }
                        operationRecords.setComment(comment.toString())
                    }
                    // Uses the server time just fetched as the processing time.
                    operationRecords.setProcessTime(BasicDataManager.getInstance().getServerTime())
                    // The records must be copied into the task before deliveryWell, which receives
                    // only the task.
                    taskInfo!!.fillOperationRecords(operationRecords)

                    DeliveryManager.getInstance().deliveryWell(taskInfo, object : DeliveryManager.DeliveryCallback<Any> {

                        // On success, posts the updated task on EventBus, toasts, and lets
                        // checkLastOrderToRelax pick a path; both runnables open DeliveryActivity.
                        // On failure, the result's text is shown.
                        override fun onCallback(success: Boolean, result: Any) {
                            dismissLoadingDialog()
                            if (success) {
                                EventBus.getDefault().post(TaskInfoWrapper(taskInfo))
                                showToastSafe(R.string.delivery_success, Toast.LENGTH_SHORT)
                                DeliveryManager.getInstance().checkLastOrderToRelax(this@DeliveryConfirmWellActivity
                                        , Runnable {
                                    DeliveryActivity.startAction(this@DeliveryConfirmWellActivity)

                                },Runnable {
                                    DeliveryActivity.startAction(this@DeliveryConfirmWellActivity)

                                })
                            } else {
                                showErrorToastSafe(result.toString())
                            }
                        }
                    })
                }))
    }

    /**
     * Ends the chain when the photo upload fails, before the signature upload starts.
     */
    private inner class SelectedImgsErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showErrorShortToast(throwable.localizedMessage)
        }
    }

    /**
     * Ends the signature-only chain with a toast; the location check and report are skipped.
     */
    private inner class SignatureErrorConsumer : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            ToastUtils.showErrorShortToast(throwable.localizedMessage)
        }
    }

    /**
     * 检测是否签名
     */

    fun isCheckSignature(orderId: String): Flowable<retrofit2.Response<ResponseBody>> {
        // Serializes CheckSignatureParam to JSON and passes it with the service method name to
        // DeliveryApi; the caller's ApiSubscriber does the parsing.
        val type = PersonalInfoType().type
        val ss = SchedulerUtils.toJson(CheckSignatureParam(orderId))
        return HttpManager.createService(DeliveryApi::class.java)
                .isCheckSignature("fulfillment-waybill-DeliveryAppExtendService-isCheckSignature", ss)
    }


    /**
     * Clears and rebuilds the goods list; wares with a quantity of zero or less are skipped, and
     * the list, divider and label appear only if at least one row was added. Example: quantities 2
     * and 0 give one row "x2".
     */
    private fun renderWares(info: DeliveryTaskInfo) {
        val llWareList = findViewById<LinearLayout>(R.id.ll_ware_list)
        llWareList.removeAllViews()
        val wares = info.wares

        if (wares == null || wares.isEmpty()) {
            return
        }
        var waresNum = 0
        for (ware in wares) {
            if (ware.wareNum <= 0) {
                continue
            }
            waresNum++
            val wareItem = LayoutInflater.from(this@DeliveryConfirmWellActivity).inflate(R.layout.assignment_ware_item, null) as LinearLayout
            val wareName = wareItem.findViewById<TextView>(R.id.tv_ware_name)
            val wareNum = wareItem.findViewById<TextView>(R.id.tv_ware_num)
            wareNum.text = "x" + ware.wareNum
            var coolHint = ""
            if (ware.needCool()) {
                coolHint = ware.coolFlag
            }


            // The spans cover only the cool flag after the name and space; example: name "Milk"
            // and flag "C" style index 5 to 6, and an empty flag gives an empty, unstyled range.
            val hint = ware.wareName + " "
            val name = SpannableString(hint + coolHint)
            name.setSpan(AbsoluteSizeSpan(getDimen(R.dimen.small)), hint.length, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)// 字体大小
            name.setSpan(ForegroundColorSpan(Color.parseColor("#F7F7F7")), hint.length, name.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)// 字体前景色
            name.setSpan(BackgroundColorSpan(Color.parseColor("#fcab53")), hint.length, name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)// 字体背景

            wareName.text = name
            llWareList.addView(wareItem)
        }
        if (waresNum > 0) {

            findViewById<View>(R.id.ll_ware_list).visibility = View.VISIBLE
            findViewById<View>(R.id.v_ware_list).visibility = View.VISIBLE
            findViewById<View>(R.id.tv_ware_label).visibility = View.VISIBLE
        }
    }


  /**
   * Only RESULT_OK results are handled; cancelled picker or signature screens leave the state
   * unchanged.
   */
  override  fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {// 选择照片
                val selectList = PictureSelector.obtainMultipleResult(data)
                // The picker result replaces the helper's selection that submitDelivery checks.
                photoHelper.setupSelectDoWelResult(selectList)
            } else if (requestCode == handWriteRequestCode) {//  签名
                val savePath = data!!.getStringExtra("path")
                Log.i("king savePath", savePath)
                if (savePath != null) {
                    // The file is accepted only if it decodes as a bitmap; a failed decode keeps
                    // any previous signature and hides nothing.
                    val bitmap =  BitmapFactory.decodeFile(savePath)
                    if (bitmap != null) {
                        photoHelper.saveHandWritePath = savePath
                        val llShowDel = findViewById<LinearLayout>(R.id.ll_del)
                        llShowDel.visibility = View.VISIBLE
                        val iv = findViewById<ImageView>(R.id.iv_hand_write)
                        iv.setImageBitmap(bitmap)
                    }
                }
            }
        }

    }
    /**
     * Outside isDebug() the signature check is skipped, so needUploadPhoto stays false and
     * confirming never uploads.
     */
    override fun initContent() {
        if (isDebug()) {
            android.king.signature.config.PenConfig.THEME_COLOR = resources.getColor(R.color.main_delivery_normal)
            // Caps photo selection at three before the check runs.
            photoHelper.maxSelectNum = 3// 最多选择3张图，
            checkSignature() // 先检测是否需要签名
        } else {
            inflateView()
        }
    }

    /**
     * Captures the generic type BaseData<Boolean> so ApiSubscriber can parse the signature check
     * response.
     */
    private class SignatureStatusType :

            TypeToken<BaseData<Boolean>>()

    /**
     * Captures BaseData<DeliveryPersonalInfo> as a runtime type; isCheckSignature builds one.
     */
    class PersonalInfoType :

            TypeToken<BaseData<DeliveryPersonalInfo>>()

}
