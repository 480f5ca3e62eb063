/*
 * Shows the courier's current delivery tasks in a pull-to-refresh list fed from the shared
 * DeliveryCache. The list is kept in step with the cache through three hooks: a java.util.Observer
 * registration, a broadcast receiver and an EventBus subscription. Each refresh path ends by
 * posting a message id to DeliveryListHandler, which stops the spinner and switches between the
 * list, empty and network-error views. MSG_REFRESH copies the cache into deliveryList, which the
 * adapter reads. A leave-store button checks task counts, may ask the user to confirm, and then
 * posts a new courier state. Each row wires call and SMS buttons to server requests.
 */
package com.priberix.dms.activity.delivery

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.priberix.dms.R
import com.priberix.dms.activity.helper.CountDownHelper
import com.priberix.dms.activity.helper.LeaveStoreUtils
import com.priberix.dms.common.BaseActivity
import com.priberix.dms.common.BaseFragment
import com.priberix.dms.common.DMSApp
import com.priberix.dms.common.RefreshHandler
import com.priberix.dms.common.log.Logger
import com.priberix.dms.delivery.DeliveryCache
import com.priberix.dms.events.DeliveryRefreshEvent
import com.priberix.dms.manager.BlockOrderManager
import com.priberix.dms.util.AppUtils
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.OrderTypeUtils
import com.priberix.dms.util.TimeUtils
import com.priberix.dms.util.ToastUtil
import com.priberix.dms.model.DeliveryTaskInfo
import com.priberix.dms.model.dto.NumCallResponse
import com.priberix.dms.model.home.DeliveryTaskNum
import com.priberix.dms.model.param.NumCallParam
import com.priberix.dms.model.param.NumSmsParam
import com.priberix.dms.network.api.ApiEndpoints
import com.priberix.dms.network.api.ApiService
import com.priberix.dms.network.callback.ErrorCallback
import com.priberix.dms.network.callback.ResponseObserver
import com.priberix.dms.network.callback.ResultCallback
import com.priberix.dms.network.request.ApiRequest
import com.priberix.dms.network.request.RequestManager
import com.priberix.dms.network.request.client.ApiClient
import com.priberix.dms.widget.MyRefreshLayout
import com.priberix.dms.widget.VIPTagView
import com.lidroid.xutils.http.client.HttpRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Observable
import java.util.Observer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as RefreshListener for its own handler and as an Observer of DeliveryCache. All three
 * subscriptions made in onCreate are undone in onDestroy.
 */
class DeliveryListFragment : BaseFragment(), RefreshHandler.RefreshListener, Observer {

    private var listView: ListView? = null
    private var adapter: DeliveryAdapter? = null
    private var refreshLayout: MyRefreshLayout? = null
    private var emptyView: View? = null
    private var leaveStoreView: View? = null
    /**
     * Snapshot of the cached tasks that the adapter reads. It is replaced only by
     * updateDeliveryList, so it stays unchanged until a refresh message arrives.
     */
    private val deliveryList = ArrayList<DeliveryTaskInfo>()
    /**
     * Triggers a full sync whenever the delivery-count-changed action is broadcast. Intents with
     * any other action, or null intents, are ignored.
     */
    private val deliveryChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == "com.priberix.dms.delivery_num_changed") {
                refreshData()
            }
        }
    }
    /**
     * Built with this fragment as its listener, so onRefresh below is the callback it reaches.
     */
    private val handler: DeliveryListHandler = DeliveryListHandler(this)


    /**
     * 修改配送员状态
     */
    private fun changeDeliveryState(state: Int) {
        ApiClient.getInstance().create(ApiService::class.java).changeDeliverymanState(state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<Long>(Long::class.java) {
                    override fun onAComplete() {
                        super.onAComplete()
                        baseActivity?.dismissDialog()
                    }

                    override fun onAError(msg: String, code: String) {
                        super.onAError(msg, code)
                        ToastUtil.toast(baseActivity, msg)
                    }

                    override fun onANext(response: Long?, result: String) {
                        super.onANext(response, result)
                        // Hides the leave-store button once the state change succeeds. The toast
                        // text depends on the cached list (empty means "resting", otherwise
                        // "delivering"), not on the state code that was sent.
                        leaveStoreView?.visibility = View.GONE
                        val cachedDeliveryList = DeliveryCache.getInstance().cachedDeliveryList
                        baseActivity.showToastSafe(if (cachedDeliveryList.isEmpty()) "您已处于休息中" else "您已处于配送中")
                        DMSApp.getInstance().floatWindowUtil.setUpShow(false)
                    }
                })
    }

    /**
     * 获取离站状态，刷新离站按钮的显示
     */
    private fun refreshLeaveStoreStatus() {
        CountDownHelper.getLeaveStoreStatus(object : ErrorCallback<Int>() {
            override fun onAComplete() {}
            override fun onANext(result: Int?, s: String) {
                val visibility = if (LeaveStoreUtils.isShowLeaveBtn(result!!)) View.VISIBLE else View.GONE
                leaveStoreView?.visibility = visibility
            }

            override fun onAError(errorMsg: String, errorCode: String) {
                leaveStoreView?.visibility = View.GONE
            }
        })
    }

    /**
     * Rebuilds deliveryList from the cache and tells the adapter. The empty or show-list message
     * is posted before the copy, but the handler applies it later, so both orders leave the same
     * views. The adapter must already exist (initViews has run), or the non-null assertion throws.
     */
    private fun updateDeliveryList() {
        deliveryList.clear()
        val cachedDeliveryList = DeliveryCache.getInstance().cachedDeliveryList
        if (cachedDeliveryList.isEmpty()) {
            handler.sendEmptyMessage(MSG_EMPTY)
        } else {
            handler.sendEmptyMessage(MSG_SHOW_LIST)
            deliveryList.addAll(cachedDeliveryList)
        }
        adapter!!.notifyDataSetChanged()
    }

    override fun createContentView(): View {
        return View.inflate(baseActivity, R.layout.fragment_delivery_list_layout, null)
    }

    override fun initViews() {
        leaveStoreView = findChildView(R.id.btn_leave_store)
        emptyView = findChildView(R.id.viewEmpty)
        refreshLayout = findChildView(R.id.pull_to_refresh) as MyRefreshLayout
        refreshLayout!!.setColorSchemeResources(R.color.green)
        listView = findChildView(R.id.lv_delivery) as ListView
        adapter = DeliveryAdapter(baseActivity)
        listView!!.adapter = adapter
        // Rows hold DeliveryTaskInfo items from deliveryList, so the cast matches what getItem
        // returns.
        listView!!.setOnItemClickListener { parent: AdapterView<*>, _: View?, position: Int, _: Long ->
            val info: DeliveryTaskInfo = parent.adapter.getItem(position) as DeliveryTaskInfo
            DeliveryDetailActivity.startAction(activity, info)
        }
        // A pull gesture starts a server sync. The spinner stops when the handler receives the
        // resulting message.
        refreshLayout!!.setOnRefreshListener { refreshData() }
        // Asks the server for task counts before changing state. If takeTaskNum is above zero, the
        // user must confirm before the change is sent.
        leaveStoreView?.setOnClickListener {
            baseActivity.showDialog()
            val apiRequest = ApiRequest(baseActivity, ApiEndpoints.DeliveryTaskNumApi.url,
                    DeliveryTaskNum::class.java, ApiEndpoints.DeliveryTaskNumApi.getParams(),
                    object : ResultCallback<DeliveryTaskNum?>() {
                        override fun onResult(result: DeliveryTaskNum?) {
                            if (result != null) {
                                Logger.i("updateNumFromNetwork result:$result")
                                // Example: deliveryTaskNum 2 and takeTaskNum 0 sends state 1
                                // straight away, while deliveryTaskNum 0 sends state 3.
                                val state: Int = if (result.deliveryTaskNum > 0) 1 else 3
                                if (result.takeTaskNum > 0) {
                                    DialogUtils.showCommonDialog(baseActivity, "提示", "当前还有未取件订单，系统将撤回", "取消", "确定", null,
                                            object : View.OnClickListener {
                                                override fun onClick(v: View?) {
                                                    baseActivity.dismissDialog()
                                                }
                                            },
                                            object : View.OnClickListener {
                                                override fun onClick(v: View?) {
                                                    changeDeliveryState(state)
                                                }
                                            }
                                    )
                                } else {
                                    changeDeliveryState(state)
                                }
                            } else {
                                // A null result still closes the progress dialog, so the screen is
                                // not left blocked.
                                baseActivity.dismissDialog()
                            }

                        }

                        override fun onResultError(message: String, code: String) {
                            Logger.i("updateNumFromNetwork error:$message")
                            ToastUtil.toast(baseActivity, message)
                            baseActivity.dismissDialog()
                        }
                    })
            apiRequest.setHttpMethod(HttpRequest.HttpMethod.GET)
            RequestManager.getInstance().send(apiRequest)

        }
    }

    /**
     * With an empty cache the state layout gets code 1 until the sync answers. Otherwise cached
     * tasks are shown at once. A sync always runs afterwards.
     */
    override fun initData() {
        if (DeliveryCache.getInstance().cachedDeliveryList.isEmpty()) {
            stateLayout.setState(1, false)
        } else {
            updateDeliveryList()
        }
        refreshData()
    }

    //到站离站刷新按钮
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: DeliveryRefreshEvent) {
        Logger.d(TAG, "onBusEvent")
        refreshLeaveStoreStatus()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.e(TAG, "onCreate $this")
        super.onCreate(savedInstanceState)
        // Each registration here has a matching removal in onDestroy. Dropping one side would keep
        // this fragment referenced after it is destroyed, or register it twice.
        DeliveryCache.getInstance().addObserver(this)
        val intentFilter = IntentFilter("com.priberix.dms.delivery_num_changed")
        activity!!.registerReceiver(deliveryChangedReceiver, intentFilter)
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        DeliveryCache.getInstance().deleteObserver(this)
        activity!!.unregisterReceiver(deliveryChangedReceiver)
        EventBus.getDefault().unregister(this)
        // Drops pending handler messages, so views are not updated after the fragment is gone.
        handler.clearMessage()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * RefreshListener callback invoked through the handler; it only re-reads the cache and makes
     * no network call.
     */
    override fun onRefresh() {
        updateDeliveryList()
    }

    override fun onResume() {
        super.onResume()
        // Re-checks leave-store visibility on each resume, because the status can change while the
        // fragment is hidden.
        handler.resendRefreshMessage()
        refreshLeaveStoreStatus()
    }

    fun refreshData() {
        DeliveryCache.getInstance().syncDeliveryList(object : DeliveryCache.DeliveryCallback<MutableList<DeliveryTaskInfo>?> {
            override fun onCallback(success: Boolean, deliveryList: MutableList<DeliveryTaskInfo>?) {
                // The error view is chosen only when the device is offline and the sync returned
                // nothing. Example: offline with 3 tasks returned gives MSG_REFRESH, so the cached
                // rows stay visible. This parameter shadows the field of the same name.
                val messageId = if (!AppUtils.isNetworkAvailable(activity!!) && (deliveryList == null || deliveryList.size < 1))
                    MSG_NETWORK_ERROR
                else MSG_REFRESH
                handler.sendEmptyMessage(messageId)
            }
        })
    }

    /**
     * Called when DeliveryCache notifies its observers. A DeliveryTaskInfo payload also starts a
     * server sync; every notification then reloads the list from the cache.
     */
    override fun update(observable: Observable, data: Any?) {
        Logger.e(TAG, "update")
        if (data != null && data is DeliveryTaskInfo) {
            DeliveryCache.getInstance()
                    .findTaskInfoCash(data.orderId)
            refreshData()
        }
        handler.sendEmptyMessage(MSG_REFRESH)
    }

    /**
     * Routes the four message ids from the companion object; any other id goes to RefreshHandler.
     * Each branch first stops the refresh spinner, so it never keeps spinning after a result.
     */
    private inner class DeliveryListHandler constructor(listener: RefreshHandler.RefreshListener) : RefreshHandler(listener) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_REFRESH -> {
                    refreshLayout!!.isRefreshing = false
                    updateDeliveryList()
                }
                // Shows the empty placeholder and hides the whole refresh layout, so pulling to
                // refresh is not available until another message shows the list again.
                MSG_EMPTY -> {
                    refreshLayout!!.isRefreshing = false
                    stateLayout.setState(99, true)
                    emptyView?.visibility = View.VISIBLE
                    refreshLayout?.visibility = View.GONE
                }
                MSG_NETWORK_ERROR -> {
                    refreshLayout!!.isRefreshing = false
                    // Reuses the reload button inside the state layout. Each error re-sets its
                    // listener, which replaces the previous one instead of stacking.
                    stateLayout.setState(3, true)
                    stateLayout.findViewById<View>(R.id.btn_reload)
                            .setOnClickListener { refreshData() }
                }
                MSG_SHOW_LIST -> {
                    refreshLayout!!.isRefreshing = false
                    stateLayout.setState(99, true)
                    refreshLayout?.visibility = View.VISIBLE
                    emptyView?.visibility = View.GONE
                }
                else -> super.handleMessage(msg)
            }
        }
    }

    /**
     * Binds deliveryList to row views, reusing recycled rows through ViewHolder tags.
     */
    inner class DeliveryAdapter(mContext: Context) : BaseAdapter() {
        private val inflater: LayoutInflater = LayoutInflater.from(mContext)
        private val context: Context = mContext
        private fun bindData(info: DeliveryTaskInfo?, holder: ViewHolder, position: Int) {
            if (info != null) {
                holder.tvOrderNo!!.text = "" + info.orderId
                // A row shows a green countdown only when intercept is 0 and the order id, as a
                // string, is absent from the block list. Otherwise it shows red "stop delivery"
                // text with no icon.
                if (info.intercept == 0 && !BlockOrderManager.getInstance().blockOrderList.contains("" + info.orderId)) {
                    holder.tvTimeLeft!!.setTextColor(resources.getColor(R.color.green))
                    holder.tvTimeLeft!!.text = TimeUtils.getTimeLeftFromNow(info.deliveryEndTime, resources)
                    holder.tvTimeLeft!!.setCompoundDrawables(this@DeliveryListFragment.context!!.resources.getDrawable(R.drawable.icon_time_left), null, null, null)
                } else {
                    holder.tvTimeLeft!!.setTextColor(resources.getColor(R.color.text_red))
                    holder.tvTimeLeft!!.text = "终止配送"
                    holder.tvTimeLeft!!.setCompoundDrawables(null, null, null, null)
                }
                holder.tvName!!.text = info.customerRealName
                holder.tvPhone!!.text = info.customerHidingTel
                holder.tvLocation!!.text = info.customerAddr
                // Listeners are set again on every bind because rows are recycled; each one
                // captures the info of the row currently shown.
                holder.locationNavi!!.setOnClickListener { DeliveryMapActivity.startAction(activity, info) }
                holder.tvInvoice!!.visibility = if (info.invoiceInfo == null) View.GONE else View.VISIBLE
                if (OrderTypeUtils.isNotVIP(info.cusLevel)) {
                    holder.vip_tv!!.visibility = View.GONE
                } else {
                    holder.vip_tv!!.visibility = View.VISIBLE
                    holder.vip_tv!!.setData(info.cusLevelName, info.cusLevelImg)
                }
                if (OrderTypeUtils.isOrderPlacementAndCompanyGroupPurchase(info.orderOrigin, info.tradeType)) {
                    holder.tv_order_origin!!.visibility = View.VISIBLE
                } else {
                    holder.tv_order_origin!!.visibility = View.GONE
                }
                holder.tv_ls?.visibility = if (OrderTypeUtils.isCommunityPatchwork(info.tradeType)) View.VISIBLE else View.GONE
                if (AppUtils.isEmpty(info.storageTypeName)) {
                    holder.tv_temperature!!.visibility = View.GONE
                } else {
                    holder.tv_temperature!!.text = info.storageTypeName
                    holder.tv_temperature!!.visibility = View.VISIBLE
                }
                if (!AppUtils.isEmpty(info.deviceNo) && !AppUtils.isEmpty(info.deviceInfo)) {
                    holder.ll_device!!.visibility = View.VISIBLE
                    holder.tv_device_num!!.text = "保温箱号:" + info.deviceNo
                    holder.tv_device_info!!.text = info.deviceInfo
                } else {
                    holder.ll_device!!.visibility = View.GONE
                }
                if (TextUtils.isEmpty(info.shelfNum)) {
                    holder.tv_hl_code!!.visibility = View.GONE
                } else {
                    holder.tv_hl_code!!.visibility = View.VISIBLE
                    holder.tv_hl_code!!.text = "货位号:" + info.shelfNum
                }
                // Without partner configs, both call and SMS are hidden. With configs, a value of
                // 0 hides the matching button and any other value shows it.
                if ((context as BaseActivity?)!!.app.partnerConfigs != null) {
                    if ((context as BaseActivity?)!!.app.partnerConfigs.makingCalls == 0) {
                        holder.tv_call!!.visibility = View.GONE
                    } else {
                        holder.tv_call!!.visibility = View.VISIBLE
                    }
                    if ((context as BaseActivity?)!!.app.partnerConfigs.sendMessage == 0) {
                        holder.tv_sms!!.visibility = View.GONE
                    } else {
                        holder.tv_sms!!.visibility = View.VISIBLE
                    }
                } else {
                    holder.tv_sms!!.visibility = View.GONE
                    holder.tv_call!!.visibility = View.GONE
                }
                // Asks the server for a number to dial for this order. On an error that
                // TimeUtils.tip does not handle, it dials the customer's own number instead.
                holder.tv_call!!.setOnClickListener {
                    (context as BaseActivity?)!!.showDialog()
                    val apiRequest = ApiRequest(this@DeliveryListFragment.context, ApiEndpoints.NumCallApi.url, NumCallResponse::class.java,
                            ApiEndpoints.NumCallApi.setParams(NumCallParam(info.orderId)), object : ResultCallback<NumCallResponse?>() {
                        override fun onResult(result: NumCallResponse?) {
                            (context as BaseActivity?)!!.dismissDialog()
                            if (result != null) {
                                AppUtils.openDialer((context as Activity?)!!, result.callNumber)
                            }
                        }

                        override fun onResultError(message: String, code: String) {
                            (context as BaseActivity?)!!.dismissDialog()
                            if (TimeUtils.tip((context as BaseActivity?)!!, code)) {
                                return
                            }
                            AppUtils.openDialer((context as Activity?)!!, info.customerTel)
                        }
                    })
                    apiRequest.setHttpMethod(HttpRequest.HttpMethod.POST)
                    RequestManager.getInstance().send(apiRequest)
                }
                holder.tv_sms!!.setOnClickListener {
                    // Once an SMS has been marked sent, further taps only show a toast and send no
                    // request.
                    if (info.isSendSms) {
                        (context as BaseActivity?)!!.showToastSafe("短信已经发送", 0)
                        return@setOnClickListener
                    }
                    (context as BaseActivity?)!!.showDialog()
                    val apiRequest = ApiRequest(this@DeliveryListFragment.context, ApiEndpoints.NumSmsApi.url,
                            ApiEndpoints.NumCallApi.setParams(NumSmsParam(NumSmsParam.REJECT_CONFIRM, info.orderId)), object : ResultCallback<Any>() {
                        override fun onResult(result: Any) {
                            (context as BaseActivity?)!!.dismissDialog()
                            (context as BaseActivity?)!!.showToastSafe("短信发送成功", 0)
                            // Marks the task as sent and calls update() on it. The returned int is
                            // logged as the updated row count, so later taps skip the request.
                            info.isSendSms = true
                            val update: Int = info.update()
                            Logger.d(TAG, "更新行数:$update")
                        }

                        override fun onResultError(message: String, code: String) {
                            (context as BaseActivity?)!!.dismissDialog()
                            (context as BaseActivity?)!!.showToastSafe(message, 0)
                        }
                    })
                    apiRequest.setHttpMethod(HttpRequest.HttpMethod.POST)
                    RequestManager.getInstance().send(apiRequest)
                }
            }
        }

        override fun getCount(): Int {
            return deliveryList.size
        }

        override fun getItem(i: Int): Any {
            return deliveryList[i]
        }

        override fun getItemId(i: Int): Long {
            // The position doubles as the id, so ids are not stable when the list changes.
            return i.toLong()
        }

        override fun getView(position: Int, contentView: View?, viewGroup: ViewGroup): View {
            var contentView = contentView
            val holder: ViewHolder
            if (contentView == null) {
                holder = ViewHolder()
                // Views are looked up only when a row is first inflated and then kept in the tag.
                // Recycled rows skip all findViewById calls.
                contentView = inflater.inflate(R.layout.fragment_delivery_list_item, null)!!
                holder.vTopLine = contentView.findViewById(R.id.line_top)
                holder.tvOrderNo = contentView.findViewById<View>(R.id.tv_orderno) as TextView
                holder.tvInvoice = contentView.findViewById<View>(R.id.tv_invoice) as TextView
                holder.tvTimeLeft = contentView.findViewById<View>(R.id.tv_time_left) as TextView
                holder.tvName = contentView.findViewById<View>(R.id.tv_name) as TextView
                holder.tvPhone = contentView.findViewById<View>(R.id.tv_phone) as TextView
                holder.tvLocation = contentView.findViewById<View>(R.id.tv_location) as TextView
                holder.tv_temperature = contentView.findViewById<View>(R.id.tv_temperature) as TextView
                holder.tv_device_num = contentView.findViewById<View>(R.id.tv_device_num) as TextView
                holder.tv_device_info = contentView.findViewById<View>(R.id.tv_device_info) as TextView
                holder.ll_device = contentView.findViewById<View>(R.id.ll_device) as LinearLayout
                holder.ll_label = contentView.findViewById<View>(R.id.ll_label) as LinearLayout
                holder.locationNavi = contentView.findViewById(R.id.rv_location_navi)
                holder.vip_tv = contentView.findViewById<View>(R.id.vip_tv) as VIPTagView
                holder.tv_call = contentView.findViewById<View>(R.id.tv_call) as TextView
                holder.tv_sms = contentView.findViewById<View>(R.id.tv_sms) as TextView
                holder.tv_ls = contentView.findViewById<View>(R.id.tv_community_purchase) as TextView
                holder.tv_hl_code = contentView.findViewById(R.id.tv_hl_code)
                holder.tv_order_origin = contentView.findViewById(R.id.tv_order_origin)
                contentView.tag = holder
            } else {
                holder = contentView.tag as ViewHolder
            }
            // The divider above the first row is hidden, so the list starts without a top line.
            holder.vTopLine!!.visibility = if (position == 0) View.GONE else View.VISIBLE
            val taskInfo = getItem(position) as DeliveryTaskInfo
            bindData(taskInfo, holder, position)
            return contentView
        }

        /**
         * Caches the child views of one row; ll_label is stored but not read in bindData.
         */
        inner class ViewHolder {
            var vTopLine: View? = null
            var tvOrderNo: TextView? = null
            var tvInvoice: TextView? = null
            var tvTimeLeft: TextView? = null
            var tvName: TextView? = null
            var tvPhone: TextView? = null
            var tvLocation: TextView? = null
            var tv_temperature: TextView? = null
            var tv_device_num: TextView? = null
            var tv_device_info: TextView? = null
            var ll_device: LinearLayout? = null
            var ll_label: LinearLayout? = null
            var locationNavi: View? = null
            var vip_tv: VIPTagView? = null
            var tv_sms: TextView? = null
            var tv_call: TextView? = null
            var tv_ls: TextView? = null
            var tv_hl_code: TextView? = null
            var tv_order_origin: TextView? = null
        }

    }

    companion object {
        private var TAG: String = "DeliveryListFragment"
        /**
         * Ids 0 to 3 must stay distinct, because handleMessage dispatches on them.
         */
        private val MSG_REFRESH = 0
        private var MSG_EMPTY = 1
        private var MSG_NETWORK_ERROR = 2
        private var MSG_SHOW_LIST = 3
    }
}
