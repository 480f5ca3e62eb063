/*
 * Shows a pull-to-refresh list where each row is one parent order number with its child order
 * numbers, taken from the lossSubOrder map of the pickup-check response. Each load clears the
 * shared orderList, rebuilds it from that map and hands it to the adapter, and the container
 * switches between loading, loaded, empty and error states. A reload comes from a pull-to-refresh,
 * from an EventBus StringJsonBody whose payload is updateChildOrder, or from the
 * delivery_num_changed broadcast. Tapping a row fetches that order's task detail and opens one of
 * two screens, chosen by its waybill status code.
 */
package com.priberix.dms.ui.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.priberix.dms.R
import com.priberix.dms.adapter.CheckListAdapter
import com.priberix.dms.common.UpdateKeys
import com.priberix.dms.d.network.request.BodyParams
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.dms.model.CheckOrderBean
import com.priberix.dms.model.dto.PickupCheckVOResponse
import com.priberix.dms.model.param.AssignmentDetailParam
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.ui.activity.assignment.AssignmentDetailActivity
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.dms.ui.base.BaseFragment
import com.priberix.dms.ui.base.state.StateLayout
import com.priberix.dms.wrapper.StringJsonBody
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChildOrderNotallFragment : BaseFragment() {

    private lateinit var listView: ListView
    private var adapter: CheckListAdapter? = null

    var refreshLayout: SmartRefreshLayout? = null

    /**
     * Keyed by parent order number, with the child order numbers as values; LinkedHashMap iterates
     * in insertion order, so rows appear in the order the map was filled.
     */
    private var childOrders: LinkedHashMap<Long, List<Long>>? = null
    private var taskInfo: DeliveryTaskInfo? = null

    /**
     * The same list is reused across loads, so it is cleared and refilled rather than replaced.
     */
    private val orderList = ArrayList<CheckOrderBean>()
    private var baseActivity: BaseActivity? = null

    /**
     * Must be called before any row is tapped or a task query runs, because queryDeliveryTask
     * dereferences baseActivity with !!.
     */
    fun setContext(activity: BaseActivity) {
        this.baseActivity = activity
    }

    override fun createContentView(): View {
        val view = View.inflate(activity, R.layout.fragment_child_order_notall_layout, null)
        return view
    }

    override fun initView() {
        refreshLayout = findViewById(R.id.refreshLayout) as SmartRefreshLayout
        listView = findViewById(R.id.lv_delivery) as ListView
        adapter = CheckListAdapter(activity, CheckListAdapter.CHILD_TYPE)
        listView.adapter = adapter
        // The row's Long order number becomes a decimal string for the detail request, e.g. 1024
        // becomes "1024".
        listView.onItemClickListener = AdapterView.OnItemClickListener { adapterView, view, i, l ->
            queryDeliveryTask(adapter!!.getItem(i)!!.orderNum!!.toString() + "")
        }

        refreshLayout!!.setEnableLoadMore(false)
        // A refresh reloads this list and also posts updateChildPkg for other subscribers; this
        // fragment reacts only to updateChildOrder, so its own post does not trigger a second load
        // here.
        refreshLayout!!.setOnRefreshListener {
            loadOrders()
            EventBus.getDefault().post(StringJsonBody(UpdateKeys.updateChildPkg))
        }
    }

    /**
     * Shows the screen dialog, then sends the task detail request; both callback paths dismiss the
     * dialog again.
     */
    private fun queryDeliveryTask(orderNum: String) {
        baseActivity!!.showScreenDialog()
        RequestManager.getInstance().send(RequestBuilder(baseActivity, "https://open.retail.example/app/proxy", DeliveryTaskInfo::class.java,
                RequestFactory.TaskDetailRequest.setParams(AssignmentDetailParam("$orderNum")) as BodyParams,
                object : ResultCallback<DeliveryTaskInfo> {
                    override fun onResult(deliveryTaskInfo: DeliveryTaskInfo?) {
                        baseActivity!!.dismissLoadingDialog()
                        // Context is null once the fragment is detached, so a late response stores
                        // nothing and launches nothing.
                        if (deliveryTaskInfo != null && context != null) {
                            taskInfo = deliveryTaskInfo//给全局变量赋值
                            // Status 32 opens AssignmentDetailActivity with the order number, 33
                            // opens DeliveryDetailActivity with the whole task info, and any other
                            // code only stores taskInfo.
                            if (taskInfo!!.waybillStatusCode == 32) {//跳转取货页面
                                AssignmentDetailActivity.launcher.startAction(context!!, orderNum, false)
                            }

                            if (taskInfo!!.waybillStatusCode == 33) {
                                DeliveryDetailActivity.startAction(context, taskInfo)
                            }
                        }
                    }

                    override fun onResultError(msg: String, code: String) {
                        baseActivity!!.dismissLoadingDialog()
                        baseActivity!!.showToastSafe(msg, Toast.LENGTH_LONG)
                    }
                }))
    }

    /**
     * Delivered on the main thread because loadOrders ends up updating views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: StringJsonBody) {
        if (event.payload == UpdateKeys.updateChildOrder) {
            loadOrders()
        }
    }

    override fun onStart() {
        super.onStart()
        // Registered only between onStart and onStop, so events posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun initData() {
        container.setState(StateLayout.STATE_LOADING, false)
        // The receiver is registered before the first load, so a count change during that load
        // still triggers another reload.
        activity?.registerReceiver(orderChangedReceiver, IntentFilter("com.priberix.dms.delivery_num_changed"))
        loadOrders()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // unregisterReceiver throws if the receiver was never registered, for example when
        // initData did not run; the exception is only printed.
        try {
            activity?.unregisterReceiver(orderChangedReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadOrders() {
        RequestManager.getInstance().send(RequestBuilder(activity as BaseActivity, "https://open.retail.example/app/proxy", PickupCheckVOResponse::class.java,
                RequestFactory.ActiveAcquireCheckRequest.getParams() as BodyParams,
                object : ResultCallback<PickupCheckVOResponse> {
                    override fun onResult(pickupCheckVOResponse: PickupCheckVOResponse) {
                        refreshLayout!!.finishRefresh()
                        container.setState(StateLayout.STATE_LOADED, false)
                        childOrders = pickupCheckVOResponse.lossSubOrder

                        // Clearing first stops rows from piling up across reloads.
                        if (orderList.size > 0) {
                            orderList.clear()
                        }

                        // A null or empty map shows the empty state; setData is not called on this
                        // branch.
                        if (childOrders != null && childOrders!!.size > 0) {
                            for (key in childOrders!!.keys) {
                                // For example, an entry 1001 → [5, 6] yields one bean with
                                // orderNum 1001 and child [5, 6].
                                val stringListEntry = childOrders!![key]

                                val checkOrderBean = CheckOrderBean()
                                checkOrderBean.orderNum = key
                                checkOrderBean.child = stringListEntry
                                orderList.add(checkOrderBean)
                            }
                            adapter!!.setData(orderList)
                        } else {
                            container.setState(StateLayout.STATE_EMPTY, false)
                        }
                    }

                    override fun onResultError(msg: String, code: String) {
                        refreshLayout!!.finishRefresh()
                        container.setErrorInfo(msg)
                        container.setState(StateLayout.STATE_ERROR, false)
                        // The reload button is wired each time an error is shown; it returns to
                        // the loading state and retries the same request.
                        container.findViewById<View>(R.id.btn_reload).setOnClickListener {
                            container.setState(StateLayout.STATE_LOADING, false)
                            loadOrders()
                        }
                    }
                }))
    }

    // Reloads the orders when the delivery count changes
    private val orderChangedReceiver = object : BroadcastReceiver() {
        // A null intent or any other action is ignored, and only the delivery_num_changed action
        // reloads.
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.let {
                if (it.action == "com.priberix.dms.delivery_num_changed") {
                    loadOrders()
                }
            }
        }
    }

    companion object {
        private const val TAG = "ChildOrderNotallFragment"
    }
}
