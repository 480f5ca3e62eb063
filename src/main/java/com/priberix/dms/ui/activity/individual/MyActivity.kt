package com.priberix.dms.ui.activity.individual

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.Menu
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.alibaba.fastjson.JSONArray
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.priberix.dms.DMSApp
import com.priberix.dms.R
import com.priberix.dms.biz.core.CountObserver
import com.priberix.dms.biz.core.DeliveryUploadManager
import com.priberix.dms.biz.core.UploadTask
import com.priberix.dms.biz.delivery.DeliveryManager
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.d.api.CommonApi
import com.priberix.dms.net.log.ApiListener
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.d.network.request.BodyParams
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.dms.log.Logger
import com.priberix.dms.prefs.PreferenceHelper
import com.priberix.dms.util.ClickUtil
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.ToastUtils
import com.priberix.dms.model.BadgeActionProvider
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.OrderShipmentType
import com.priberix.dms.model.SchoolModel
import com.priberix.dms.model.dto.AgreementResponse
import com.priberix.dms.model.dto.LearningResponse
import com.priberix.dms.model.dto.LoginInfo
import com.priberix.dms.model.dto.PortraitInfo
import com.priberix.dms.model.param.LearningParam
import com.priberix.dms.model.param.MessageReqVO
import com.priberix.dms.model.param.MsgCountParam
import com.priberix.dms.model.response.MsgCountResponse
import com.priberix.dms.ui.activity.MainActivity
import com.priberix.dms.ui.activity.helper.LeaveStoreFloatHelper
import com.priberix.dms.ui.activity.helper.TakeOrderHelper
import com.priberix.dms.ui.activity.login.AgreementActivity
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.http.HttpManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.net.URLEncoder

/**
 * This is the personal centre screen. It also observes inventory upload runs started from the
 * upload monitor entry.
 */
class MyActivity : BaseActivity(), CountObserver<UploadTask> {

    private lateinit var statusText: TextView
    private lateinit var statusIcon: ImageView

    private var inventoryDialog: AlertDialog? = null
    override fun onResult(task: UploadTask?) {}
    override fun onError(msg: String?, code: String?) {}
    override fun onComplete(msg: String) {
        // The dialog work is posted through the handler so it runs on the handler's thread, not on
        // the thread that reports completion. Unregistering happens right away, outside the post.
        // The observer is registered again on the next upload click.
        handler.post {
            dismissLoadingDialog()
            inventoryDialog?.dismiss()
            DialogUtils.showCommonSingleDialog(this@MyActivity, activity.getString(R.string.common_tip), msg, null, null)
        }
        DeliveryUploadManager.getInstance().unRegisterObserver(this)
    }

    override fun onCount(count: Int) {}

    override fun createBodyView(): View = View.inflate(activity, R.layout.activity_my, null)

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.my_title)
    }

    override fun initView() {}

    override fun initContent() {
        portraitView = findViewById(R.id.iv_portrait)
        reviewText = findViewById(R.id.tv_review)
        toolsLayout = findViewById(R.id.rl_tools)
        performanceLayout = findViewById(R.id.rl_performance)
        taskLayout = findViewById(R.id.rl_task)
        evaluateLayout = findViewById(R.id.rl_evaluate)
        learnLayout = findViewById(R.id.rl_learn)
        // In debug builds the learning entry is hidden.
        if (isDebug) {
            //隐藏学习
            learnLayout.setVisibility(View.GONE)
        }
        statusText = findViewById(R.id.tv_status)
        statusIcon = findViewById(R.id.iv_status)
        statusText.setOnClickListener(this)
        statusIcon.setOnClickListener(this)
        refreshProfile()
    }

    override fun initListener() {
        portraitView.setOnClickListener(this)
        performanceLayout.setOnClickListener(this)
        taskLayout.setOnClickListener(this)
        evaluateLayout.setOnClickListener(this)
        learnLayout.setOnClickListener(this)
        toolsLayout?.setOnClickListener(this)
        val languageLayout = findViewById<RelativeLayout>(R.id.rl_language_switch)
        languageLayout.setVisibility(View.GONE)
        findViewById<View>(R.id.rl_upload_monitor).setOnClickListener(this)
    }

    override fun onRetry(i: Int) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Log.e(TAG, "newConfig")
        // On a configuration change the leave-store float is rebuilt and the shipment types
        // reloaded, so both pick up the new configuration.
        LeaveStoreFloatHelper.getInstance().reCreate()
        OrderShipmentType.reLoad()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_message, menu)
        val menuItem = menu.findItem(R.id.menu_pic)
        // The provider is taken from the menu item only when one is set. It must be a
        // BadgeActionProvider, or the cast throws.
        if (androidx.core.view.MenuItemCompat.getActionProvider(menuItem) != null) {
            actionProvider = androidx.core.view.MenuItemCompat.getActionProvider(menuItem) as BadgeActionProvider
            actionProvider?.setOnClickListener(0) { //消息中心
                Logger.d(TAG, "消息中心")
                actionProvider?.explosion(this@MyActivity)
                MessageActivity.startAction(this@MyActivity)
            }
        }
        return true
    }

    private var actionProvider: BadgeActionProvider? = null

    override fun onResume() {
        super.onResume()
        val requestBuilder = RequestBuilder(this, "https://api.example/app/getPortrait", PortraitInfo::class.java, object : ResultCallback<PortraitInfo> {
            override fun onResult(response: PortraitInfo?) {
                // Portrait fields are copied only when the response has a non-empty iconImage. The
                // user is saved and the profile redrawn in every case, including a null response.
                // app.userInfo must be non-null here or the !! throws.
                if (response != null && !CommonUtils.isEmpty(response.iconImage)) {
                    app.userInfo!!.iconImage = response.iconImage
                    app.userInfo!!.verifyStatus = response.verify
                    app.userInfo!!.verifyRemark = response.verifyRemark
                }
                app.saveUserInfo(app.userInfo)
                refreshProfile()
            }

            override fun onResultError(msg: String, code: String) {}
        })
        RequestManager.getInstance().send(requestBuilder)
        loadMessageCount()
        queryTaskStatus()
        // The badge provider is reverted on each resume. It exists only after the options menu has
        // been created, so it can still be null on the first resume.
        if (actionProvider != null) {
            actionProvider!!.revert()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_portrait -> MyPortraitActivity.startAction(activity)
            // The cached "take.task.status" flag defaults to true when unset. When it is false
            // (not taking orders), turning orders on first goes through the agreement check in
            // checkAgreementThenToggle. When it is true, the switch is turned off directly with no agreement
            // check.
            R.id.iv_status, R.id.tv_status -> if (!PreferenceHelper.getBoolean("take.task.status", true)) {
                checkAgreementThenToggle()
            } else {
                toggleTaskStatus()
            }
            R.id.rl_performance -> {
                //判断接单设置是否开放绩效.完单绩效
                if (app.getPartnerConfigs().completeTaskAvailable == 0) {
                    showToastSafe(R.string.common_no_open_config, Toast.LENGTH_SHORT)
                    return
                }
                NewPerformanceActivity.startAction(this)
            }
            R.id.rl_task -> { //判断接单设置中，是否开放绩效
                // A value of 0 for achievementAvailable blocks the finished-task screen the same
                // way.
                if (app.getPartnerConfigs().achievementAvailable == 0) {
                    showToastSafe(R.string.common_no_open_config, Toast.LENGTH_SHORT)
                    return
                }
                AssignmentFinishActivity.startAction(activity)
            }
            R.id.rl_evaluate -> {
                MyEvaluateActivity.startAction(activity)
            }
            R.id.rl_learn -> { //学习
                openLearning()
            }
            R.id.rl_tools -> { //工具
                MyToolsActivity.startAction(this)
            }
            R.id.rl_upload_monitor -> { //库存上传监控
                // Taps for which isFastClick(2000) returns true are dropped, so rapid repeated
                // taps do not stack upload dialogs.
                if (ClickUtil.isFastClick(2000)) {
                    return
                }
                inventoryDialog = DialogUtils.showUploadInventory(activity, View.OnClickListener {
                    if (CommonUtils.isNetworkAvailable(DMSApp.getContext())) {
                        val uploadTaskList = DeliveryManager.getInstance().getPendingUploadList()
                        Logger.e(TAG, "startUpLoadTask size:" + uploadTaskList.size)
                        // An empty pending list only shows a toast. No observer is registered and
                        // no loading dialog is opened.
                        if (uploadTaskList.isEmpty()) {
                            ToastUtils.showShortToast(getString(R.string.hint_finish_upload_offline))
                        } else {
                            // The observer is registered before the upload starts, so a completion
                            // reported during startUpLoadTask still reaches onComplete.
                            DeliveryUploadManager.getInstance().registerObserver(this@MyActivity)
                            showScreenDialog(getString(R.string.inventory_in_progress_tips))
                            DeliveryUploadManager.getInstance().startUpLoadTask()
                        }
                    } else {
                        ToastUtils.showErrorShortToast(R.string.net_error)
                    }
                })
            }
        }
    }

    /**
     * 初始化接单
     */
    private fun checkAgreementThenToggle() {
        // The agreement check runs first. Success means the agreements are already signed, so the
        // order switch toggles straight away.
        val checkAgree = RequestBuilder(this
                , "https://api.example/app/agreement/check", Any::class.java, object : ResultCallback<Any> {
            override fun onResult(response: Any) {
                toggleTaskStatus()
            }

            override fun onResultError(msg: String, code: String) {
                // 1:同意,-1:待签署
                if (code == "GW9007" || code == "GW9006") {
                    val agreeLayout = createAgreementView()
                    DialogUtils.showCommonDialog(activity, activity.getString(R.string.common_tip),
                            null, getString(R.string.common_cancel),
                            getString(R.string.hint_commit),
                            agreeLayout,
                            View.OnClickListener { },
                            View.OnClickListener {
                                // agreeState is 1 only while the dialog's checkbox is ticked.
                                // Confirming without ticking it shows a hint and sends no sign
                                // request.
                                if (agreeState == 1) {
                                    batchSignAgreement()
                                } else {
                                    showToastSafe(getString(R.string.hint_agree_protocol))
                                }
                            })
                } else {
                    showErrorToastSafe(msg)
                }
            }
        })
        RequestManager.getInstance().send(checkAgree)
    }

    private var toolsLayout: RelativeLayout? = null
    private lateinit var performanceLayout: RelativeLayout
    private lateinit var taskLayout: RelativeLayout
    private lateinit var evaluateLayout: RelativeLayout
    private lateinit var learnLayout: RelativeLayout
    private lateinit var portraitView: ImageView
    private lateinit var reviewText: TextView
    private lateinit var treatyCheckBox: CheckBox
    private lateinit var treatyText: TextView
    /**
     * Set to 1 when the agreement checkbox is checked and -1 when it is unchecked, matching the
     * 1/-1 values in the comment inside checkAgreementThenToggle.
     */
    private var agreeState = -1

    /**
     * 　创建签署协议view
     */
    private fun createAgreementView(): View {
        agreeState = -1
        val agreeLayout = View.inflate(activity, R.layout.dialog_content_agreement, null)
        treatyCheckBox = agreeLayout.findViewById(R.id.cb_treaty)
        treatyText = agreeLayout.findViewById(R.id.tv_treaty)
        val style = SpannableString(getString(R.string.hint_have_read_protocol))
        // Characters 8 up to (not including) 18 of the hint text are underlined, bolded and
        // coloured as the link part. The string must be at least 18 characters long, or setSpan
        // throws IndexOutOfBoundsException.
        style.setSpan(UnderlineSpan(), 8, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) //下划线
        style.setSpan(StyleSpan(Typeface.BOLD), 8, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) //加粗
        style.setSpan(ForegroundColorSpan(resources.getColor(R.color.green)), 8, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE) //颜色
        treatyText.setText(style)
        treatyCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                Logger.e(TAG, "isChecked=$isChecked")
                agreeState = if (isChecked) {
                    1
                } else {
                    -1
                }
            }
        })
        treatyText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showAgreements()
            }
        })
        return agreeLayout
    }

    /**
     * 批量签署协议
     */
    private fun batchSignAgreement() {
        // The full-screen loading dialog covers the batch sign call and is dismissed on both
        // success and error. After signing succeeds, the switch toggles without checking again.
        showScreenDialog()
        val signAgreement = RequestBuilder(this
                , "https://api.example/app/agreement/batchSign", Any::class.java, null
                , object : ResultCallback<Any> {
            override fun onResult(response: Any) {
                dismissLoadingDialog()
                toggleTaskStatus()
            }

            override fun onResultError(msg: String, code: String) {
                dismissLoadingDialog()
                showToastSafe(msg, Toast.LENGTH_SHORT)
            }
        })
        RequestManager.getInstance().send(signAgreement)
    }

    /**
     * 开启/关闭接单
     */
    private fun toggleTaskStatus() {
        val isTakeOrder = PreferenceHelper.getBoolean("take.task.status", true)
        if (CommonUtils.isNetworkAvailable(this)) {
            // The request asks for the opposite of the cached state. The switch view and tip
            // change only after the server call succeeds, so a failed call leaves the screen as it
            // was.
            val switchOrder = !isTakeOrder
            TakeOrderHelper.switchTaskStatus(this, null, switchOrder, object : ApiListener<String> {
                override fun onAComplete() {}
                override fun onANext(data: String) {
                    updateStatusView(switchOrder)
                    TakeOrderHelper.showSwitchTips(switchOrder)
                }

                override fun onAError(msg: String, code: String) {}
            })
        } else {
            ToastUtils.showErrorShortToast(R.string.net_error)
        }
    }

    /**
     * 查询接单状态
     */
    private fun queryTaskStatus() {
        // The cached state is drawn at once so the switch is never blank. The server answer then
        // overwrites it when the network is available.
        updateStatusView(PreferenceHelper.getBoolean("take.task.status", true))
        if (CommonUtils.isNetworkAvailable(this)) {
            TakeOrderHelper.queryTakeOrderYn(this, object : TakeOrderHelper.TakeOrderCallback {
                override fun onANext(isTakeOrder: Boolean) {
                    updateStatusView(isTakeOrder)
                }

                override fun onAError(msg: String, code: String) {}
            })
        }
    }

    override fun onBackPressed() {
        // Backing out also starts MainActivity, so leaving this screen always lands there.
        super.onBackPressed()
        MainActivity.startAction(this)
    }

    private fun updateStatusView(isOn: Boolean) {
        statusIcon.setImageResource(if (isOn) R.drawable.switch_on else R.drawable.switch_off)
        statusText.setText(if (isOn) R.string.my_task_status_on else R.string.my_task_status_off)
    }

    private fun refreshProfile() {
        val info = app.userInfo
        if (info != null) {
            val nameView = findViewById<TextView>(R.id.tv_nickname)
            nameView.text = info.nickName
            showPortrait(info)
        }
    }

    private fun showPortrait(info: LoginInfo) {
        if (!TextUtils.isEmpty(info.iconImage)) {
            val imageView = findViewById<ImageView>(R.id.iv_portrait)
            Glide.with(this).load(info.iconImage).apply(RequestOptions().placeholder(R.drawable.default_portrait).error(R.drawable.default_portrait)).into(imageView)
            // The review label is visible only for verifyStatus 0. With an empty iconImage,
            // neither the image nor the label is touched.
            if (info.verifyStatus == 0) {
                reviewText.setVisibility(View.VISIBLE)
            } else {
                reviewText.setVisibility(View.GONE)
            }
        }
    }

    private fun loadMessageCount() {
        val vo = MsgCountParam()
        // This requires a logged-in user, because app.userInfo!! throws when no user is stored. The
        // appType is fixed at 0.
        vo.messageReqVo = MessageReqVO(app.userInfo!!.userId).also { it.appType = 0 }
        val requestBuilder = RequestBuilder(this
                , "https://api.example/app/proxy", MsgCountResponse::class.java
                , RequestFactory.MsgCountRequest.setParams(vo) as BodyParams
                , object : ResultCallback<MsgCountResponse?> {
            override fun onResult(response: MsgCountResponse?) {
                if (response != null) {
                    // The badge is capped. For example, 150 unread shows "99+" at text size 8,
                    // while 99 or fewer shows the exact number at size 10.
                    if (response.unread > 99) {
                        actionProvider?.setTextSize(8f)
                        actionProvider?.setText("99+")
                    } else {
                        actionProvider?.setTextSize(10f)
                        actionProvider?.setBadge(response.unread)
                    }
                }
            }

            override fun onResultError(msg: String, code: String) {}
        })
        RequestManager.getInstance().send(requestBuilder)
    }

    private fun showAgreements() {
        showScreenDialog()
        RequestManager.getInstance().send(RequestBuilder(activity, "https://api.example/app/agreement/find", Any::class.java, object : ResultCallback<Any> {
            override fun onResult(response: Any?) {
                dismissLoadingDialog()
                if (response != null) {
                    Logger.e(TAG, response.toString())
                    val data = JSONArray.parseArray(response.toString(), AgreementResponse::class.java)
                    // The response text is parsed as a JSON array of agreements. An empty or
                    // unparsable result shows the "protocol is null" hint, and a null response
                    // shows the fetch-failure hint.
                    if (data != null && data.size > 0) {
                        AgreementActivity.startAction(activity, data as ArrayList<AgreementResponse>)
                    } else {
                        showToastSafe(getString(R.string.hint_protocol_is_null), Toast.LENGTH_SHORT)
                    }
                } else {
                    showToastSafe(getString(R.string.hint_protocol_get_fail), Toast.LENGTH_SHORT)
                }
            }

            override fun onResultError(msg: String, code: String) {
                dismissLoadingDialog()
                showToastSafe(msg, Toast.LENGTH_SHORT)
            }
        }))
    }

    private fun openLearning() {
        val type = object : TypeToken<BaseData<LearningResponse?>?>() {}.type
        val api = HttpManager.createService(
                CommonApi::class.java)
        addDisposable(api.getSchoolUrl("cloudSchool_api-BaseUtilService-getUnifiedAppUrl", SchedulerUtils.toJson(LearningParam()))
                .compose(SchedulerUtils.switchSchedulers(loadingDialog))
                .subscribeWith(object : ApiSubscriber<BaseData<LearningResponse?>>(type) {
                    override fun onANext(it: BaseData<LearningResponse?>) {
                        super.onANext(it)
                        val user: LoginInfo? = DMSApp.getInstance().userInfo
                        // The token is null when no user is stored, and it is serialized as such
                        // into the cookie JSON.
                        val schoolModel = SchoolModel(2, 2, 1, 2, user?.token)
                        val cookieJson = Gson().toJson(schoolModel)
                        val url: String = it.data!!.appUrl
                        // The cookie is added as an extra query parameter. A URL that already has
                        // "?" gets "&cookie=…", and a bare URL gets "?cookie=…". The JSON is
                        // URL-encoded so its quotes and braces survive inside the query.
                        val finalUrl: String = if (url.contains("?")) {
                            "${url}&cookie=${URLEncoder.encode(cookieJson)}"
                        } else {
                            "${url}?cookie=${URLEncoder.encode(cookieJson)}"
                        }
                        LearningActivity.startAction(activity, finalUrl)
                    }

                    override fun onAError(msg: String, code: String) {
                        super.onAError(msg, code)
                        DialogUtils.showCommonSingleDialog(activity, activity.getString(R.string.common_tip), msg, activity.getString(R.string.common_sure), null)
                    }
                }))
    }

    /**
     * The observer is also removed here, because onComplete may never arrive if the screen is
     * closed during an upload.
     */
    override fun onDestroy() {
        DeliveryUploadManager.getInstance().unRegisterObserver(this)
        super.onDestroy()
    }

    companion object Launcher {
        private var TAG = "MyActivity"
        fun startAction(ctx: Context) {
            val intent = Intent(ctx, MyActivity::class.java)
            ctx.startActivity(intent)
        }
    }

}
