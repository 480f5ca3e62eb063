/*
 * Shows the courier's delivery tasks in a pull-to-refresh grid and controls a leave-store button.
 * Tasks come from DeliveryManager's cache after an async fetch, are copied into deliveryTaskList
 * and turned into Groupie groups. Consecutive community-patchwork tasks of one batch share an
 * expandable header, and every other task is a single row. EventBus events remove finished tasks
 * from the adapter or re-query the button's visibility. A RefreshHandler rebinds the list on each
 * tick while the fragment is resumed. The button asks the server for task counts, may confirm with
 * the user, and then either leaves the shop or closes order taking.
 */
package com.priberix.dms.ui.activity.delivery.map

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.OnItemClickListener
import com.xwray.groupie.ViewHolder
import com.priberix.dms.DMSApp
import com.priberix.dms.R
import com.priberix.dms.adapter.helper.layout.WrapperGridLayoutManager
import com.priberix.dms.biz.delivery.DeliveryManager
import com.priberix.dms.common.RefreshHandler
import com.priberix.dms.log.Logger
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.BaseTokenParams
import com.priberix.dms.model.home.DeliveryTaskNum
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.d.api.DeliverymanApi
import com.priberix.dms.net.log.ApiListener
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.net.log.NoOpListener
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper
import com.priberix.dms.ui.activity.helper.DeliveryStatusHelper
import com.priberix.dms.ui.activity.helper.DeliveryTaskHelper
import com.priberix.dms.ui.activity.helper.LeaveStoreFloatHelper
import com.priberix.dms.ui.activity.helper.TakeOrderHelper
import com.priberix.dms.ui.activity.assignmentitem.DeliveryItem
import com.priberix.dms.ui.activity.assignmentitem.ExpandableHeaderItem
import com.priberix.dms.ui.activity.recycle.MyExpandableGroup
import com.priberix.dms.ui.activity.assignmentitem.PaddedHeaderItem
import com.priberix.dms.ui.base.BaseFragment
import com.priberix.dms.ui.base.state.StateLayout
import com.priberix.dms.util.CommonUtils
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.OrderTypeUtil
import com.priberix.dms.wrapper.PickupJsonBody
import com.priberix.dms.wrapper.TaskInfoWrapper
import com.priberix.http.HttpManager
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.lang.reflect.Type
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DeliveryListFragment : BaseFragment(), RefreshHandler.RefreshCallback {
    companion object {
        private val TAG = "DeliveryListFragment"
    }

    /**
     * Read through activity on every access, so it becomes null once the fragment is detached; the
     * null checks in the async callbacks depend on this.
     */
    private val baseActivity get() = activity

    private var recyclerView: RecyclerView? = null
    private var leaveStoreButton: View? = null
    private var pageHandler: RefreshHandler? = null
    var refreshLayout: SmartRefreshLayout? = null

    override fun createContentView(): View {
        return View.inflate(baseActivity, R.layout.fragment_delivery_list_layout, null)
    }

    override fun initView() {
        leaveStoreButton = findViewById(R.id.btn_leave_store)
        recyclerView = findViewById(R.id.lv_delivery) as RecyclerView
        refreshLayout = findViewById(R.id.refresh_layout) as SmartRefreshLayout

        adapter.setOnItemClickListener(itemClickListener)
        // Span count and span-size lookup both come from the adapter, so each Groupie item decides
        // how many columns it fills.
        groupLayoutManager = WrapperGridLayoutManager(context, adapter.spanCount)
        groupLayoutManager.spanSizeLookup = adapter.spanSizeLookup

        val gray by lazy { ContextCompat.getColor(recyclerView!!.context, R.color.background) }
        recyclerView!!.layoutManager = groupLayoutManager
        // Nothing in this class assigns spacing, so the decoration receives 0 here; the lazy color
        // is read at this point, on the first use.
        recyclerView!!.addItemDecoration(PaddedHeaderItem(gray, spacing))
        recyclerView!!.adapter = adapter

        refreshLayout!!.setOnRefreshListener { fetchDeliveryData() }

        leaveStoreButton?.setOnClickListener(View.OnClickListener {
            // The loading dialog opened here must be closed on every path: by a count error, by
            // the first dialog button, or by onAComplete of the later leave-shop or close-order
            // request.
            baseActivity.showScreenDialog()
            DeliveryTaskHelper.getDeliveryCount(
                baseActivity,
                object : ApiListener<DeliveryTaskNum> {
                    override fun onANext(deliveryTaskNum: DeliveryTaskNum) {
                        // Only values above zero count. For example, deliveryTaskNum 0 and
                        // takeTaskNum 2 shows the warning first, and confirming it calls
                        // setLeaveStoreState(false), which closes order taking.
                        val hasTask: Boolean = deliveryTaskNum.deliveryTaskNum > 0
                        val isTakeTask: Boolean = deliveryTaskNum.takeTaskNum > 0
                        if (isTakeTask) {
                            DialogUtils.showNewCommonDialog(
                                baseActivity,
                                getString(R.string.common_tip),
                                getString(R.string.hint_un_take_order_will_revoke),
                                null,
                                null,
                                View.OnClickListener { baseActivity.dismissLoadingDialog() },
                                View.OnClickListener {
                                    setLeaveStoreState(hasTask)
                                }
                            )
                        } else {
                            setLeaveStoreState(hasTask)
                        }
                    }

                    // Left empty because the loading dialog is closed by the follow-up request,
                    // not by the count query.
                    override fun onAComplete() {

                    }

                    override fun onAError(msg: String, code: String) {
                        baseActivity.showToastSafe(msg)
                        baseActivity.dismissLoadingDialog()
                    }


                })

        })


    }

    override fun initListener() {
        super.initListener()
        EventBus.getDefault().register(this)
        // Created here and not in initView, so onResume and onPause find it through the null-safe
        // calls.
        pageHandler = RefreshHandler(this)
    }

    /**
     * With outstanding delivery tasks the courier is moved off the shop through the leave-shop
     * service; with none, order taking is closed instead. On success both branches hide the
     * button, show a toast and turn off the floating leave-store view.
     */
    private fun setLeaveStoreState(hasTask: Boolean) {
        if (hasTask) {
            val api: DeliverymanApi = HttpManager.createService(DeliverymanApi::class.java)
            val baseTypeToken: Type =
                object : TypeToken<BaseData<Any>>() {}.type
            // Requires a logged-in user: userInfo must be non-null when this runs, or the !!
            // throws.
            val json: String = SchedulerUtils.toJson(BaseTokenParams(DMSApp.getInstance().userInfo!!.token))
            // Registering the disposable with the activity ties the request's lifetime to it.
            baseActivity.addDisposable(
                api.changeDeliverymanState(
                    "priberix-fulfillment-osa-api-DeliveryAllotSignInService-leaveShop",
                    json
                )
                    .compose(SchedulerUtils.switchSchedulers())
                    .subscribeWith(object : ApiSubscriber<BaseData<Any>>(baseTypeToken) {
                        override fun onANext(baseData: BaseData<Any>) {
                            super.onANext(baseData)
                            leaveStoreButton?.visibility = View.GONE
                            updateLeaveStoreButton() // the server's new duty state, for the last-order dialog
                            baseActivity.showToastSafe(getString(R.string.hint_have_delivery_status))
                            LeaveStoreFloatHelper.getInstance().setUpShow(false)
                        }

                        override fun onAError(msg: String, code: String) {
                            super.onAError(msg, code)
                            baseActivity.showToastSafe(msg)
                        }

                        public override fun onAComplete() {
                            super.onAComplete()
                            if (baseActivity != null) {
                                baseActivity.dismissLoadingDialog()
                            }
                        }
                    })
            )
        } else {
            TakeOrderHelper.closeTakeOrder(object : NoOpListener<String>() {
                public override fun onANext(unused: String) {
                    super.onANext(unused)
                    leaveStoreButton?.visibility = View.GONE
                    if (baseActivity != null) {
                        baseActivity.showToastSafe(getString(R.string.hint_have_rest_status))
                    }
                    LeaveStoreFloatHelper.getInstance().setUpShow(false)
                }

                public override fun onAError(msg: String, code: String) {
                    super.onAError(msg, code)
                    if (baseActivity != null) {
                        baseActivity.showToastSafe(msg)
                    }
                }

                override fun onAComplete() {
                    if (baseActivity != null) {
                        baseActivity.dismissLoadingDialog()
                    }
                }
            })
        }
    }

    /**
     * The button is re-queried on each resume because state can change while another screen is in
     * front, and periodic refresh restarts here.
     */
    override fun onResume() {
        super.onResume()
        updateLeaveStoreButton()
        pageHandler?.resendRefreshMessage()
    }

    override fun onPause() {
        super.onPause()
        // Pending refresh messages are dropped so no rebind ticks run while paused.
        pageHandler?.clearMessage()
    }


    /**
     * Any posted PickupJsonBody triggers a fresh server query for the leave-store status; the
     * event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(orderClosedEvent: PickupJsonBody) {
        Logger.d(TAG, "onBusEvent LeaveStoreRefreshEvent")
        updateLeaveStoreButton()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: TaskInfoWrapper) {
        val groups = adapter.groups
        Logger.d(TAG, "onBusEvent DeliveryRefreshEvent")
        // Subscribers must post a TaskInfoWrapper with a non-null taskInfo, or this throws.
        val deliveryTaskInfo: DeliveryTaskInfo = event.taskInfo!!

        val indexOf = if (OrderTypeUtil.isCommunityPatchwork(deliveryTaskInfo.productionType)) {
            var headerItem = ExpandableHeaderItem(
                deliveryTaskInfo.extendProperty.groupBatchNum,
                deliveryTaskInfo.extendProperty.groupName
            )
            // A freshly built group is used as a search key, so a match depends on
            // MyExpandableGroup equality treating groups with an equal header as the same; with no
            // match index stays -1 and nothing is removed.
            val index = groups.indexOf<Group>(MyExpandableGroup(headerItem))
            if (index > -1) {
                val group =
                    groups[index] as MyExpandableGroup
                for (i in 0 until group.childCount) {
                    // position 0 of the group is its header, children start at 1
                    val deliveryItem = group.getGroup(i + 1) as DeliveryItem
                    val realTask: DeliveryTaskInfo = deliveryItem.deliveryTaskInfo
                    if (!deliveryTaskInfo.equals(realTask)) {
                        realTask.delete()
                    }
                }
            }

            index
        } else {
            val deliveryItem = DeliveryItem(deliveryTaskInfo, baseActivity)
            // Same lookup for a single row: it relies on DeliveryItem equality against the item
            // already in the adapter.
            groups.indexOf<Group>(deliveryItem)
        }

        Logger.d(TAG, "onBusEvent DeliveryRefreshEvent indexOf:$indexOf")
        // For a patchwork task the whole batch group, header and all children, is removed at once;
        // the adapter is then fully rebound.
        if (indexOf > -1) {
            groups.removeAt(indexOf)
            adapter.notifyDataSetChanged()
        }

    }


    /**
     * 页面缓存的数据源
     */
    private val deliveryTaskList = mutableListOf<DeliveryTaskInfo>()

    private val adapter = GroupAdapter<ViewHolder>()
    private var spacing = 0
    private lateinit var groupLayoutManager: GridLayoutManager

    /**
     * Called by RefreshHandler on each tick and rebinds every visible row; skipped while nothing
     * is cached.
     */
    public override fun onRefreshAtTime() {
        if (deliveryTaskList.isNotEmpty()) {
            adapter.notifyDataSetChanged()
        }
    }

    public override fun initData() {
        // The loading state stays until the fetch callback switches to loaded or error.
        container.setState(StateLayout.STATE_LOADING, true)
        fetchDeliveryData()
    }

    /**
     * The local list is rebuilt from the cache on every call rather than merged. An empty cache
     * shows the empty view and hides the refresh layout. setState(StateLayout.STATE_LOADED) is applied in both branches.
     */
    private fun showCachedDeliveries() {
        // Stops the pull-to-refresh spinner whether the load came from a pull, the first load or
        // the reload button.
        refreshLayout?.finishRefresh()
        deliveryTaskList.clear()
        val cachedDeliveryList = DeliveryManager.getInstance().cachedDeliveryList
        if (cachedDeliveryList.isEmpty()) {
            container.setState(StateLayout.STATE_LOADED, true)
            view?.findViewById<View>(R.id.viewEmpty)?.visibility = View.VISIBLE
            refreshLayout?.visibility = View.GONE
        } else {
            deliveryTaskList.addAll(cachedDeliveryList)
            refreshDeliveryList()
            container.setState(StateLayout.STATE_LOADED, true)
            refreshLayout?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.viewEmpty)?.visibility = View.GONE
        }
    }

    private fun fetchDeliveryData() {

        DeliveryManager.getInstance()
            .getDeliveryDataByAsync(callback@{ result, _ ->
                if (isDetached || baseActivity == null) {
                    return@callback
                }
                // The cache is shown when offline, whatever the result, or when the fetch reports
                // true. Only an online fetch that returns false shows the error page. For example,
                // no network plus result false still shows the cached list.
                if ((!CommonUtils.isNetworkAvailable(baseActivity) || result)) {
                    pageHandler?.post {
                        // Checked again because the fragment can detach between posting and
                        // running.
                        if (isDetached || baseActivity == null) {
                            return@post
                        }
                        showCachedDeliveries()
                    }
                } else {
                    pageHandler?.post {
                        if (isDetached || baseActivity == null) {
                            return@post
                        }
                        refreshLayout?.finishRefresh()
                        container.setState(StateLayout.STATE_ERROR, true)
                        // The reload button restarts the same fetch; the state stays on error
                        // until that fetch's callback runs.
                        container.findViewById<View>(R.id.btn_reload)
                            .setOnClickListener(object : View.OnClickListener {
                                override fun onClick(v: View?) {
                                    fetchDeliveryData()
                                }
                            })
                    }
                }
            })
    }

    override fun releaseViews() {
        super.releaseViews()
        // Pairs with the register call in initListener so the bus stops delivering to released
        // views.
        EventBus.getDefault().unregister(this)
    }

    /**
     * 更新离店按钮显示状态
     */
    private fun updateLeaveStoreButton() {
        DeliveryOrderHelper.getLeaveStoreStatus(baseActivity, object : ApiListener<Int> {
            public override fun onANext(leaveStoreStatus: Int) {
                // The server status alone decides visibility, and a failed query hides the button
                // rather than keep a stale one.
                if (DeliveryStatusHelper.isAtStore(leaveStoreStatus)) {
                    leaveStoreButton?.visibility = View.VISIBLE
                } else {
                    leaveStoreButton?.visibility = View.GONE
                }
            }

            override fun onAComplete() {}
            public override fun onAError(msg: String, code: String) {
                leaveStoreButton?.visibility = View.GONE
            }
        })
    }



    private fun refreshDeliveryList() {

        // Only neighbouring tasks of one batch merge. For example, tasks A and B in batch 1, then
        // a normal C, then D in batch 1 give a batch-1 group {A, B}, row C and a second batch-1
        // group {D}.
        val groups: MutableList<Group> = mutableListOf()
        deliveryTaskList.forEach {


            if (!OrderTypeUtil.isCommunityPatchwork(it.productionType)) {
                groups.add( DeliveryItem(it,baseActivity))
            } else {
                var addSuccess = false
                val groupBatchNum = it.extendProperty.groupBatchNum
                if (groups.isNotEmpty()) {
                    val lastGroup = groups.last()
                    if (lastGroup is MyExpandableGroup) {
                        if (groupBatchNum.equals(lastGroup.groupBatchNum)) {
                            // The third argument true marks the row as a child inside a batch
                            // group; single rows are built without it.
                            lastGroup.add(DeliveryItem(it,baseActivity, true))
                            addSuccess = true
                        }
                    }
                }
                if (!addSuccess) {
                    val expandableHeaderItem = ExpandableHeaderItem(groupBatchNum, it.extendProperty.groupName)
                    groups.add(MyExpandableGroup(expandableHeaderItem).apply {

                        add(DeliveryItem(it,baseActivity, true))
                    })
                }
            }

        }
        // The adapter is replaced wholesale, not diffed, so any expand state held by old group
        // objects is lost on each rebuild.
        adapter.clear()
        adapter.addAll(groups)
        // The whole list is shown at once, so load-more is closed as having no further data.
        refreshLayout!!.finishLoadMoreWithNoMoreData()
    }


    private val itemClickListener: OnItemClickListener = object : OnItemClickListener {
        override fun onItemClick(item: Item<*>, view: View) {
            // Only task rows open the detail screen; clicks on any other item, such as batch
            // headers, do nothing here.
            if (item is DeliveryItem) {
                DeliveryDetailActivity.startAction(baseActivity, item.deliveryTaskInfo)
            }
        }
    }
}
