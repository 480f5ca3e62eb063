/*
 * Shows the paged list of delivery tasks waiting to be accepted and sends accept (confirm)
 * requests for them. onRetry requests a page, TaskListSubscriber turns the reply into rows on a
 * pool thread, and RefreshRunnable merges them into taskList on the main thread before
 * updateTaskView regroups the adapter. When isDebug() returns true, the screen switches to package
 * scanning: each task is split into one row per package that has not been scanned, scans are
 * stored in PackageCacheModel records, and an order is confirmed once checkFinishTaken reports all
 * its packages scanned. pageNum and total are shared by refresh, load-more, error handling and
 * every reload after a confirm.
 */
package com.priberix.dms.ui.activity.assignment

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.util.Log
import android.util.SparseArray
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.TypeReference
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import com.priberix.dms.R
import com.priberix.dms.db.PackageCacheModel
import com.priberix.dms.log.Logger
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.dto.ConfirmTaskResponse
import com.priberix.dms.model.dto.TaskTakeList
import com.priberix.dms.model.param.AssignmentDetailParam
import com.priberix.dms.model.param.DeliveryParam
import com.priberix.dms.model.param.GoodsConfirmParam
import com.priberix.dms.model.response.DeliveryTaskInfo
import com.priberix.dms.model.response.OrderPackageInfo
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.d.api.CommonApi
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.net.log.NoOpListener
import com.priberix.dms.net.request.RequestBuilder
import com.priberix.dms.net.request.RequestManager
import com.priberix.dms.net.request.ResultCallback
import com.priberix.dms.d.network.request.BodyParams
import com.priberix.dms.d.network.request.RequestFactory
import com.priberix.dms.ui.activity.assignmentitem.AssignmentItem
import com.priberix.dms.ui.activity.assignmentitem.ExpandableHeaderItem
import com.priberix.dms.ui.activity.assignmentitem.GroupSection
import com.priberix.dms.ui.activity.assignmentitem.PaddedHeaderItem
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper
import com.priberix.dms.ui.activity.helper.ScanActivity
import com.priberix.dms.ui.activity.helper.ThreadPoolManager
import com.priberix.dms.ui.base.AutoHideKeyBoardBaseActivity
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.dms.ui.base.state.StateLayout
import com.priberix.dms.util.ClickUtil
import com.priberix.dms.util.DialogUtils
import com.priberix.dms.util.OrderTypeUtil
import com.priberix.dms.wrapper.EmptyMarker
import com.priberix.http.HttpManager
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.reflect.Type
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.activity_assignment.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Also handles its own clicks so that the accept-all button can use setOnClickListener(this).
 */
class AssignmentActivity : AutoHideKeyBoardBaseActivity(), View.OnClickListener {

    /**
     * Lazy, so the color is looked up on first use in initContent, once the Activity has
     * resources; it paints the item decoration.
     */
    private val gray: Int by lazy {
        ContextCompat.getColor(this, R.color.background)
    }

    companion object {
        val TAG = "AssignmentActivity"

        /**
         * 待接单列表排序方式
         */
        val SORT_LEFT_TIME = 1
        /**
         * onRetry always requests this sort order.
         */
        val SORT_HL_CODE = 2

        fun startAction(ctx: Context) {
            val intent = Intent(ctx, AssignmentActivity::class.java)
            ctx.startActivity(intent)
        }

        /**
         * 进入箱签绑定页面
         */
        fun gotoBoxBinding(orderId: String, ctx: BaseActivity, finalCallback: Runnable?) {
            // The dialog cannot be cancelled, so it stays up until BoxBindingCallback dismisses it
            // on success or on error.
            ctx.showDialogNoCancel()
            RequestManager.getInstance().send(RequestBuilder(ctx, "https://open.shop.example/app/proxy", DeliveryTaskInfo::class.java,
                RequestFactory.TaskDetailRequest.setParams(AssignmentDetailParam("" + orderId)) as BodyParams,
                BoxBindingCallback(ctx, finalCallback)
            ))
        }

        /**
         * Both outcomes dismiss the loading dialog and run finalCallback first, so the caller is
         * told the request ended whichever way it went.
         */
        class BoxBindingCallback(val activity: BaseActivity, val finalCallback: Runnable?) : ResultCallback<DeliveryTaskInfo> {
            override fun onResult(taskInfo: DeliveryTaskInfo) {
                activity.dismissLoadingDialog()
                finalCallback?.run()
                // The detail returned by the task detail request goes straight to BindBoxActivity.
                BindBoxActivity.startAction(activity, taskInfo)
            }

            override fun onResultError(msg: String, code: String) {
                activity.dismissLoadingDialog()
                finalCallback?.run()
                // Error code "23004" opens the assignment-cancel dialog, and any other code shows
                // only an error toast.
                if (code == "23004") {
                    DialogUtils.showAssignmentCancelDialog(activity, msg)
                } else {
                    activity.showErrorToastSafe(msg)
                }
            }
        }


    }

    override fun createContentView(): View {
        return View.inflate(activity, R.layout.activity_assignment, null)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle(R.string.assignment_title)
    }

    override fun initContent() {
        // Starts in the loading state; the first list reply or error replaces it.
        stateLayout.setState(StateLayout.STATE_LOADING, false)
        // When isDebug() returns true, the scan bar replaces the accept-all button and the package
        // cache is loaded, which the package code below reads with !! and relies on.
        if (isDebug()) {
            pkgCacheList = PackageCacheModel.queryByProp(null)
            btnAllTakeTask.visibility = View.GONE
            ll_scan_take_package.visibility = View.VISIBLE
            // Request code 4 is matched again in onActivityResult.
            btn_scan.setOnClickListener {
                ScanActivity.startAction(this, 4)
            }
            btn_scan_confirm.setOnClickListener {
                // Empty input shows an error toast and is cleared; anything else goes to
                // handleScanInput.
                if (et_pkg_no.text.isNullOrEmpty()) {
                    showErrorToastSafe(getString(R.string.hint_input_packnum_no_correct))
                    et_pkg_no.setText("")
                } else {
                    handleScanInput(et_pkg_no.text.toString())
                }
            }
        } else {
            ll_scan_take_package.visibility = View.GONE
            btnAllTakeTask.visibility = View.VISIBLE
            btnAllTakeTask.setOnClickListener(this)
        }
        // Both gestures reuse onRetry, which reads the shared pageNum.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Loads the next page only while fewer than total rows have been asked for: with
                // pageNum 2 and pageSize 50 that is 100, so total 130 loads page 3 and total 100
                // ends with no more data.
                var realPageCount = (pageNum * pageSize)
                if (realPageCount < total) {
                    pageNum++
                    onRetry(0)
                } else {
                    refreshlayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                //下拉刷新逻辑
                pageNum = 1
                onRetry(0)
            }
        })
        // Groupie adapters need a GridLayoutManager using their span count and span lookup so that
        // headers and items get their span sizes.
        groupLayoutManager = GridLayoutManager(this, adapter.spanCount)
        groupLayoutManager.spanSizeLookup = adapter.spanSizeLookup
        rv.layoutManager = groupLayoutManager


        rv.addItemDecoration(PaddedHeaderItem(gray, itemSpacing))
        rv.adapter = adapter
    }


    /**
     * Package cache rows, filled only in the isDebug() branch of initContent, and read and
     * extended by processPackageScan and addTasksToList.
     */
    var pkgCacheList: MutableList<PackageCacheModel>? = null

    /**
     * This list is filled and read on the main thread. TaskTakeRunnable prepares rows on a pool
     * thread.
     */
    private val taskList = arrayListOf<DeliveryTaskInfo>()
    /**
     * Order ids that accept-all sends; rebuilt by collectTakeOrderIds on every list update and
     * cleared by confirmReceipt after a successful accept.
     */
    private var takeOrderIds = mutableListOf<String>()
    /**
     * Order ids of community patchwork tasks, rebuilt by collectTakeOrderIds.
     */
    private val patchworkOrderIds = mutableListOf<String>()
    /**
     * True when any loaded task has an orderTimeoutSeconds other than -1; set by
     * collectTakeOrderIds.
     */
    internal var startIntelligentOrder = false
    private val adapter = GroupAdapter<ViewHolder>()
    private lateinit var groupLayoutManager: GridLayoutManager
    private var itemSpacing: Int = 0
    /**
     * First task of the latest non-empty page; it is written on the pool thread in
     * TaskTakeRunnable.
     */
    var enableTask: DeliveryTaskInfo? = null

    /**
     * Rebuilds all adapter groups from taskList: ordinary tasks become single AssignmentItem rows,
     * and community patchwork tasks are gathered under an expandable GroupSection keyed by
     * groupBatchNum.
     */
    private fun buildGroupedList() {
        val sectionedList = arrayListOf<Group>()
        for (deliveryTaskInfo in taskList) {
            if (!OrderTypeUtil.isCommunityPatchwork(deliveryTaskInfo.productionType)) {
                sectionedList.add(AssignmentItem(deliveryTaskInfo, this))
            } else {
                // Only the most recently added group is checked, so only adjacent tasks share a
                // section: patchwork b1, b1, an ordinary task, then b1 gives one b1 section of
                // two, the plain item, and a second b1 section of one.
                val groupBatchNum = deliveryTaskInfo.extendProperty.groupBatchNum
                var findHeader = false
                if (sectionedList.isNotEmpty()) {
                    val last = sectionedList.last()
                    if (last is GroupSection) {
                        if (groupBatchNum.equals(last.groupBatchNum)) {
                            last.add(AssignmentItem(deliveryTaskInfo, this, true))
                            findHeader = true
                        }
                    }
                }

                // No adjacent section with this batch number, so a new header takes the group name
                // of this task.
                if (!findHeader) {
                    val groupBatchNum = deliveryTaskInfo.extendProperty.groupBatchNum
                    val groupName = deliveryTaskInfo.extendProperty.groupName
                    var newSection = GroupSection(ExpandableHeaderItem(groupBatchNum, groupName))
                    newSection.add(AssignmentItem(deliveryTaskInfo, this, true))
                    sectionedList.add(newSection)
                }

            }

        }
        // The whole adapter content is replaced on every rebuild, not diffed.
        adapter.clear()
        adapter.addAll(sectionedList)

    }

    /**
     * Reloads from page 1 every time the screen comes back to the front, for example after
     * returning from a detail or binding screen.
     */
    override fun onResume() {
        super.onResume()
        pageNum = 1
        onRetry(0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 4 from the scan button is handled, and only when result data is
        // present; resultCode is not checked.
        if (requestCode == 4 && data != null) {
            val resultStr = data.getStringExtra("SCAN_RESULT")
            et_pkg_no.setText(resultStr)
            // Puts the scanned text through the same path as typed input by clicking the confirm
            // button.
            btn_scan_confirm.callOnClick()
        }
    }

    /**
     * Any EmptyMarker event posted on the bus reloads the list from page 1 on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: EmptyMarker) {
        Logger.d(TAG, "onBusEvent")
        pageNum = 1
        onRetry(0)
    }

    /**
     * Paging state shared by load-more, refresh, the subscriber (which overwrites pageNum and
     * total from each reply) and error rollback.
     */
    private var pageNum = 1
    private var total = 0
    private var pageSize = 50

    /**
     * Requests one page of pageSize tasks for the current pageNum; the reply is decoded as
     * BaseData<TaskTakeList> and handled by a new TaskListSubscriber, which is also registered for
     * disposal.
     */
    override fun onRetry(i: Int) {
        var param = DeliveryParam(pageSize)
        param.request.sortBy = SORT_HL_CODE
        param.request.pageNum = pageNum
        // The anonymous TypeToken keeps the generic BaseData<TaskTakeList> type, which erasure
        // would otherwise drop, so the subscriber can decode the reply.
        var type = object : TypeToken<BaseData<TaskTakeList>>() {
        }.type
        addDisposable(HttpManager.createService(CommonApi::class.java).takeTaskList("fulfillment-waybill-DeliveryTaskQuery-getDeliveryTaskList", SchedulerUtils.toJson(param))
            .compose(SchedulerUtils.switchSchedulers(getLoadingDialog()))
            .subscribeWith(TaskListSubscriber(type)))
    }


    /**
     * Timers keyed by int; cancelAllTimers stops them all when the Activity is destroyed.
     */
    var countDownMap: SparseArray<CountDownTimer>? = null

    /**
     * Shows the empty state for an empty list; otherwise it recomputes the accept id lists before
     * rebuilding the rows, so the accept-all button works on the current list.
     */
    private fun updateTaskView() {
        if (taskList.isEmpty()) {
            stateLayout.setState(StateLayout.STATE_EMPTY, false)
        } else {
            stateLayout.setState(StateLayout.STATE_LOADED, true)
            collectTakeOrderIds(taskList)
            buildGroupedList()
        }
    }

    /**
     * Accept-all: if every task is eligible it confirms with include true, if only some are
     * eligible it confirms just those with include false, and if none are eligible it shows a tip.
     */
    override fun onClick(v: View) {
        if (v.id == R.id.btnAllTakeTask) {
            // Applied before any check, to guard against repeated taps on the button.
            ClickUtil.avoidDuplicateSubmit(v)
            if (taskList.isNotEmpty()) {
                // Eligibility is decided by collectTakeOrderIds, so equal sizes mean no task was
                // left out.
                if (takeOrderIds.size == taskList.size) {
                    DialogUtils.showNewCommonDialog(this, getString(R.string.common_tip), getString(R.string.all_sure_receipt_really), getString(R.string.hint_no), getString(R.string.hint_yes),
                        View.OnClickListener { }, View.OnClickListener {
                            confirmReceipt(takeOrderIds, true)
                        })
                } else if (takeOrderIds.isNotEmpty()) {
                    DialogUtils.showNewCommonDialog(this, getString(R.string.common_tip), getString(R.string.all_sure_receipt_really), getString(R.string.hint_no), getString(R.string.hint_yes),
                        View.OnClickListener { }, View.OnClickListener {
                            confirmReceipt(takeOrderIds, false)
                        })
                } else {
                    showToastSafe(R.string.assignment_bind_cool_tips)
                }
            }
        }
    }

    /**
     * Named fastjson TypeReference subclass so that the List<ConfirmTaskResponse> element type
     * survives erasure when the accept reply is parsed.
     */
    class ConfirmResponseType : TypeReference<List<ConfirmTaskResponse>>()

    /**
     * Clears and refills both id lists from the given tasks; an empty list leaves them empty and
     * leaves startIntelligentOrder unchanged.
     */
    private fun collectTakeOrderIds(taskList: List<DeliveryTaskInfo>) {
        takeOrderIds.clear()
        patchworkOrderIds.clear()
        if (taskList.isNotEmpty()) {
            var ignore = false
            for (task in taskList) {
                // Any task whose orderTimeoutSeconds is not -1 sets the flag for the whole list.
                if (task.orderTimeoutSeconds != -1L) {
                    // 有智能时效订单
                    ignore = true
                }
                if (OrderTypeUtil.isCommunityPatchwork(task.productionType)) {
                    // 社区拼单订单
                    patchworkOrderIds.add(task.orderId)
                }
                // Only tasks whose isBinding is not 1 are eligible for accept-all.
                if (task.isBinding != 1) {
                    // 非生鲜订单
                    takeOrderIds.add(task.orderId)
                }

            }
            startIntelligentOrder = ignore
        }
    }

    /**
     * Sends one accept request for all the ids; include picks the success toast, and on success
     * the list passed in is cleared and page 1 is reloaded.
     */
    private fun confirmReceipt(orderIds: MutableList<String>, include: Boolean) {
        showScreenDialog()
        val responseType = ConfirmResponseType()
        RequestManager.getInstance().send(RequestBuilder(activity, "https://open.shop.example/app/proxy", responseType,
            RequestFactory.AcceptTaskRequest.setParams(GoodsConfirmParam(orderIds)) as BodyParams, object : ResultCallback<List<ConfirmTaskResponse>> {
            override fun onResult(response: List<ConfirmTaskResponse>?) {
                dismissLoadingDialog()
                if (include) {
                    showToastSafe(R.string.all_receipt_succ)
                } else {
                    showToastSafe(R.string.hint_contain_cool_order)
                }
                // When called from onClick this clears takeOrderIds itself, until the reload fills
                // it again.
                orderIds.clear()
                pageNum = 1
                onRetry(0)
            }

            // On failure the ids and the list are left as they were, so the user can retry.
            override fun onResultError(msg: String, code: String) {
                dismissLoadingDialog()
                showErrorToastSafe(msg)
            }
        }))

    }

    /**
     * The input counts as a package number when it is one letter, then digits, then a dash and one
     * digit twice, for example A12345-1-2; any other input is sent for confirmation as an order
     * id.
     */
    private fun handleScanInput(inputPkgNo: String) {
        // 包裹号格式：首位字母 + 订单号 + `-n-n`，否则按订单号确认
        val pattern = Pattern.compile("^[a-zA-Z]{1}[0-9]+[-]{1}[0-9]{1}[-]{1}[0-9]{1}\$")
        val matcher = pattern.matcher(inputPkgNo)
        var matchPkg = matcher.matches()
        if (matchPkg) {
            processPackageScan(inputPkgNo)
        } else {
            // The empty handlers end the subscription; the callbacks have already shown any toast,
            // and the empty error handler keeps RxJava from treating the error as unhandled.
            confirmOrderObservable(inputPkgNo).subscribe({ }, { })
        }
    }

    /**
     * Runs the cache lookup on a pool thread and brings UI work back with runOnUiThread; every
     * path that does not confirm the order dismisses the loading dialog itself.
     */
    private fun processPackageScan(inputPkgNo: String) {
        showScreenDialog()
        ThreadPoolManager.addTaskToCachedTp(Runnable {
            Thread.sleep(100)
            // The pattern check guarantees a dash, so for A12345-1-2 the order part is 12345,
            // taken between the leading letter and the first dash.
            val barCodeEndIndex = inputPkgNo.indexOf("-")
            val orderMatchCode = inputPkgNo.subSequence(1, barCodeEndIndex).toString()
            val barcodeOrder = PackageCacheModel()
            barcodeOrder.orderId = orderMatchCode
            var cloneOrderType: OrderPackageInfo? = null
            when {
                // Lookup goes through the equals of PackageCacheModel, using a probe that carries
                // only the order id.
                pkgCacheList!!.contains(barcodeOrder) -> {
                    val findOrderCache = pkgCacheList!![pkgCacheList!!.indexOf(barcodeOrder)]
                    val orderPackInfo = OrderPackageInfo()
                    // The order part is digits only because of the pattern, so toLong succeeds
                    // unless the value is too large for a Long.
                    orderPackInfo.orderId = orderMatchCode.toLong()
                    orderPackInfo.packageId = inputPkgNo
                    when {
                        // The package must be one of the packages cached for this order; otherwise
                        // control drops to the error toast at the end.
                        findOrderCache.orderPackageInfoList.contains(orderPackInfo) -> {
                            cloneOrderType = findOrderCache.orderPackageInfoList[findOrderCache.orderPackageInfoList.indexOf(orderPackInfo)]
                            // A package scanned before stays taken; a new one is added to the
                            // taken list before the completeness check.
                            var taken = true
                            if (!findOrderCache.takeOrderPackageInfoList.contains(cloneOrderType)) {
                                taken = false
                                findOrderCache.takeOrderPackageInfoList.add(cloneOrderType)
                            }
                            // If this scan completes the order, confirmOrderObservable runs on the
                            // main thread and closes the loading dialog; on failure the package is
                            // removed again so it can be rescanned.
                            if (findOrderCache.checkFinishTaken()) {
                                // 只处理所有包裹扫描完毕的订单
                                runOnUiThread {
                                    confirmOrderObservable(orderMatchCode).subscribe({
                                        // 确认成功删除包裹信息
                                        findOrderCache.delete()
                                    }, {
                                        // 确单失败，移除本次扫描的包裹
                                        findOrderCache.takeOrderPackageInfoList.remove(cloneOrderType)
                                    })
                                }
                            } else {
                                // A repeated scan of a package that does not complete the order
                                // only shows the already-taken toast.
                                if (taken) {
                                    showToastSafe(getString(R.string.hint_pkg_order_have_taken))
                                } else {
                                    // Saves the new scan so that it stays after the cache list is
                                    // reloaded.
                                    findOrderCache.save()
                                    // 记录保存本次包裹扫描记录
                                    runOnUiThread {
                                        val curOrder = DeliveryTaskInfo()
                                        curOrder.orderId = orderMatchCode
                                        curOrder.packageId = inputPkgNo
                                        // Drops the row for this package, matched through the
                                        // equals of DeliveryTaskInfo against a probe holding only
                                        // orderId and packageId, and regroups the rows.
                                        taskList.remove(curOrder)
                                        buildGroupedList()
                                    }
                                    showToastSafe(R.string.assignment_detail_confirm_success)
                                }
                                runOnUiThread {
                                    dismissLoadingDialog()
                                }
                            }
                            // Leaves the runnable so the wrong-number toast below is not shown.
                            return@Runnable
                        }
                    }
                }
            }
            // Reached when the order is not in the cache or the package does not belong to it.
            runOnUiThread {
                dismissLoadingDialog()
                showErrorToastSafe(getString(R.string.hint_input_packnum_no_correct))
            }
        })
    }


    /**
     * Wraps one accept request in an Observable; the request is sent when a subscriber subscribes,
     * and on success the input is cleared, page 1 reloaded and true emitted, while on failure the
     * server message becomes the error.
     */
    private fun confirmOrderObservable(orderId: String): Observable<Boolean> {
        return Observable.create<Boolean> { emmiter ->
            showScreenDialog()
            var type = object : TypeReference<List<ConfirmTaskResponse>>() {}
            RequestManager.getInstance().send(RequestBuilder(activity, "https://open.shop.example/app/proxy", type,
                RequestFactory.AcceptTaskRequest.setParams(GoodsConfirmParam(listOf(orderId))) as BodyParams, object : ResultCallback<List<ConfirmTaskResponse>> {
                override fun onResult(response: List<ConfirmTaskResponse>?) {
                    dismissLoadingDialog()
                    showToastSafe(R.string.assignment_detail_confirm_success)
                    et_pkg_no.setText("")
                    pageNum = 1
                    onRetry(0)
                    // Only onNext is emitted, so the subscribers here act on the value or the
                    // error, not on completion.
                    emmiter.onNext(true)
                }

                override fun onResultError(msg: String, code: String) {
                    dismissLoadingDialog()
                    showErrorToastSafe(msg)
                    emmiter.onError(Exception(msg))

                }
            }))
        }.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Asks for one of two reasons and, if one is chosen, sends it as which + 1, so the first
     * option is sent as 1 and the second as 2; both success and acknowledged failure reload page
     * 1.
     */
    fun hangUpOrder(mInfo: DeliveryTaskInfo) {
        DialogUtils.showCommonSingleSelectDialog(this, getString(R.string.hint_hang_up_order_msg),
            arrayOf(getString(R.string.hint_hang_up_order_reason1), getString(R.string.hint_hang_up_order_reason2)), object : DialogUtils.OnSingleSelectListener {
            override fun onSelect(which: Int) {
                // A which of -1 or below means no reason was chosen, so nothing is sent.
                if (which > -1) {
                    showDialogNoCancel()
                    DeliveryOrderHelper.hangupOrder(mInfo.orderId, which + 1, object : NoOpListener<Int>() {
                        override fun onANext(model: Int?) {
                            super.onANext(model)
                            dismissLoadingDialog()
                            pageNum = 1
                            onRetry(1)
                        }

                        override fun onAError(msg: String, errorCode: String) {
                            super.onAError(msg, errorCode)
                            dismissLoadingDialog()
                            // The error is shown in a dialog whose confirm button reloads the
                            // list.
                            DialogUtils.showCommonSingleDialog(this@AssignmentActivity, getString(R.string.common_tip), msg, getString(R.string.common_sure)
                                , View.OnClickListener { pageNum = 1; onRetry(1) })
                        }
                    })
                }
            }
        }, null)
    }

    override fun onDestroy() {
        // Timer errors are caught so that super.onDestroy always runs.
        try {
            cancelAllTimers()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    /**
     * Cancels every timer in countDownMap by key, and does nothing while the map is null.
     */
    fun cancelAllTimers() {
        if (countDownMap == null) {
            return
        }
        val cSize = countDownMap!!.size()
        Log.e("TAG", "size :  $cSize")
        var i = 0
        while (i < cSize) {
            val countDownTimer = countDownMap!!.get(countDownMap!!.keyAt(i))
            countDownTimer?.cancel()
            i++
        }

    }


    /**
     * The receipt menu is offered only outside the isDebug() mode.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (!isDebug()) {
            menuInflater.inflate(R.menu.menu_receipt, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.m_receipt) {
            // When receivePackageAvailable is 0 a toast is shown; the check below then still
            // decides separately whether to open the receipt screen.
            if (app.partnerConfigs.receivePackageAvailable == 0) {
                showToastSafe(R.string.common_no_open_config, Toast.LENGTH_SHORT)
            }
            // Opens the receipt screen unless ClickUtil.isFastClick(2000) returns true.
            if (!ClickUtil.isFastClick(2000)) {
                AssignmentReceipterActivity.startAction(this)
            }
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * One instance per onRetry call, so pendingTasks holds only the rows of that reply.
     */
    inner class TaskListSubscriber(type: Type) : ApiSubscriber<BaseData<TaskTakeList>>(type) {
        private val pendingTasks = arrayListOf<DeliveryTaskInfo>()
        override fun onANext(it: BaseData<TaskTakeList>) {
            super.onANext(it)
            val data = it.data
            // pageNum and total are taken from the reply, so later paging follows what the server
            // returned.
            pageNum = data.pageNum
            total = data.total
            // The rows are prepared off the main thread, since in isDebug() mode this reads the
            // package cache and may save to it.
            ThreadPoolManager.addTaskToCachedTp(TaskTakeRunnable(data))
        }

        /**
         * Expands tasks into rows for package scanning: a task without a package list is kept as
         * it is, and a task with packages becomes one row per package not yet taken, so packages
         * p1, p2, p3 with p2 already taken give rows for p1 and p3.
         */
        fun addTasksToList(tasks: List<DeliveryTaskInfo>) {
            tasks.forEach { deliveryTaskInfo ->
                val orderPackageInfoList = deliveryTaskInfo.orderPackageInfoList
                if (orderPackageInfoList == null) {
                    pendingTasks.add(deliveryTaskInfo)
                } else {
                    // Relies on pkgCacheList having been loaded in the isDebug() branch of
                    // initContent.
                    val cacheList = pkgCacheList!!
                    val barcodeOrder = PackageCacheModel()
                    barcodeOrder.orderId = deliveryTaskInfo.orderId
                    var takeOrderPackageInfos: List<OrderPackageInfo> = ArrayList()
                    // A cached order supplies its taken packages; a new order is added to the
                    // in-memory list and saved with its full package list, and then has nothing
                    // taken.
                    if (cacheList.contains(barcodeOrder)) {
                        val findOrderCache = cacheList[cacheList.indexOf(barcodeOrder)]
                        takeOrderPackageInfos = findOrderCache.takeOrderPackageInfoList
                    } else {
                        cacheList.add(barcodeOrder)
                        barcodeOrder.orderPackageInfoList = orderPackageInfoList
                        barcodeOrder.save()
                    }
                    orderPackageInfoList.forEach { orderPack ->
                        if (!takeOrderPackageInfos.contains(orderPack)) {
                            // Each row is built from the object returned by
                            // ObjectCloneUtil.CloneObj, with the package id set on it.
                            val orderClone = ObjectCloneUtil.CloneObj(deliveryTaskInfo)
                            orderClone.packageId = orderPack.packageId
                            pendingTasks.add(orderClone)
                        }
                    }
                }
            }

        }

        inner class TaskTakeRunnable(private val list: TaskTakeList) : Runnable {

            /**
             * Runs on a pool thread; in isDebug() mode an empty reply deletes all cached package
             * records, then RefreshRunnable is posted in every case.
             */
            override fun run() {
                // 后台线程运算
                val tasks = list.taskList
                if (tasks == null || tasks.isEmpty()) {
                    if (isDebug()) {
                        PackageCacheModel.deleteAll()
                    }
                } else {
                    // enableTask is set to the first task of every non-empty page.
                    enableTask = tasks[0]
                    // Package splitting happens only in the isDebug() mode; otherwise the tasks
                    // are used as they arrive.
                    if (isDebug()) {
                        addTasksToList(tasks)
                    } else {
                        pendingTasks.addAll(tasks)
                    }
                }
                runOnUiThread(RefreshRunnable())
            }

            /**
             * Runs on the main thread so that taskList and the adapter are changed only there.
             */
            inner class RefreshRunnable : Runnable {
                override fun run() {
                    // 主线程刷新Adapter
                    if (list.pageNum == 1) {
                        // Page 1 replaces the list and later pages append, which keeps load-more
                        // additive.
                        taskList.clear()
                    }
                    taskList.addAll(pendingTasks)
                    updateTaskView()
                }

            }

        }

        /**
         * Rolls back the load-more increment so that a retry asks for the same page, then shows
         * the error state with a reload button.
         */
        override fun onAError(msg: String, errorCode: String) {
            super.onAError(msg, errorCode)
            if (pageNum > 1) {
                pageNum--
            }
            stateLayout.setState(StateLayout.STATE_ERROR, false)
            stateLayout.setErrorInfo(msg)
            stateLayout.findViewById<View>(R.id.btn_reload).setOnClickListener(ReloadClickListener())
        }

        /**
         * Retries with the current pageNum, which the error handler has already stepped back.
         */
        inner class ReloadClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                stateLayout.setState(StateLayout.STATE_LOADING, false)
                onRetry(0)
            }
        }

        /**
         * Ends both the pull-to-refresh and the load-more spinner, whichever was running.
         */
        override fun onAComplete() {
            super.onAComplete()
            refreshLayout.finishRefresh()// 结束刷新
            refreshLayout.finishLoadMore()
        }

    }
}
