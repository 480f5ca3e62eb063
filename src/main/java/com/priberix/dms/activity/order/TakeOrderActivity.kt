/*
 * Shows a paged list of orders available to grab, with pull-to-refresh, load-more, a route filter
 * popup and an event-bus trigger for reloading. Every load goes through loadPage with the first
 * entry of routeData. That entry's pageIndex holds the paging state, so refresh, filter selection,
 * the reload button and RefreshEvent2 all reset it to its start page before loading. Each server
 * response either replaces or appends adapter rows, and switches both the page container state and
 * the empty-list panel.
 */
package com.priberix.dms.activity.order

import android.content.Intent
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.PopupWindow
import com.priberix.dms.R
import com.priberix.dms.adapter.helper.base.ItemDelegate
import com.priberix.dms.adapter.helper.base.ItemEventHelper
import com.priberix.dms.adapter.helper.base.MultiItemAdapter
import com.priberix.dms.adapter.helper.delegate.OrderItemDelegate
import com.priberix.dms.adapter.helper.layout.WrapperGridLayoutManager
import com.priberix.dms.common.BaseActivity
import com.priberix.dms.common.BaseContainerActivity
import com.priberix.dms.common.DMSApp
import com.priberix.dms.common.log.Logger
import com.priberix.dms.events.BusEvent
import com.priberix.dms.events.RefreshEvent2
import com.priberix.dms.model.order.TakeOrderItemEntity
import com.priberix.dms.model.order.TakeOrderResponse
import com.priberix.dms.model.order.TakeOrderRouteItemEntity
import com.priberix.dms.network.RequestHelper
import com.priberix.dms.network.api.ApiService2
import com.priberix.dms.network.callback.ApiTags
import com.priberix.dms.network.callback.ResponseObserver
import com.priberix.dms.network.client.RetrofitClient
import com.priberix.dms.widget.PopupWindowHelper
import com.priberix.dms.widget.decoration.ItemDecoration
import com.igexin.sdk.GTServiceManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_take_order.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 抢单列表
 */
class TakeOrderActivity : BaseContainerActivity() {

    var multiItemAdapter: MultiItemAdapter<TakeOrderItemEntity>? = null
    /**
     * Holds the route choices shown in the popup. It starts with one pre-selected entry, and only
     * index 0 is used for paging and as the request's route id.
     */
    val routeData = arrayListOf(TakeOrderRouteItemEntity("全部路区", true))
    var isRefreshRightStatus = true

    val popupWindowHelper = PopupWindowHelper()
    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.setTitle("抢单列表")
    }

    override fun registerObservers() {
    }

    override fun initViews() {
        // Registered here and unregistered in onDestroy, so onBusEvent can receive RefreshEvent2
        // while the screen exists.
        EventBus.getDefault().register(this)
        val layoutManager = WrapperGridLayoutManager(GTServiceManager.context, 1)
        // One span per row, with a lookup that always returns 1, gives a single-column list.
        layoutManager.spanSizeLookup = OrderSpanSizeLookup()
        rv_list?.layoutManager = layoutManager
        rv_list?.addItemDecoration(ItemDecoration())
        rv_list?.itemAnimator = DefaultItemAnimator()
        multiItemAdapter = MultiItemAdapter()
        val delegateArrays = HashMap<Class<*>, ItemDelegate<*>>()
        // Rows of type TakeOrderItemEntity are rendered by OrderItemDelegate.
        delegateArrays[TakeOrderItemEntity::class.java] = OrderItemDelegate()
        multiItemAdapter?.addItemDelegate(delegateArrays)
        rv_list?.adapter = multiItemAdapter
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val item = getFirstRouteItem()
                // The page is advanced before the request, and onAError steps it back on failure.
                // For example, page 3 becomes 4, then returns to 3 if the call fails, so the next
                // load-more asks for page 4 again.
                item.pageIndex += 1
                loadPage(item)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                val item = getFirstRouteItem()
                // Unlike refreshData, fromEvent stays false here, so the page container is not
                // switched to state 1.
                item.setStartPage()
                loadPage(item)
            }

        })
        ll_select.setOnClickListener {
            // Acts as a toggle: a tap while the popup is open closes it.
            if (popupWindowHelper.isShowing()) {
                popupWindowHelper.checkClose()
            } else {
                popupWindowHelper.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    // Restores the colours and icon that were changed when the popup opened.
                    override fun onDismiss() {
                        tv_select_title.setTextColor(resources.getColor(R.color.black))
                        iv_select_icon.setImageResource(R.drawable.icon_down)
                    }
                }).setOnItemClickListener(object : ItemEventHelper.OnItemClickListener<TakeOrderRouteItemEntity> {
                    override fun onClick(
                        view: View?,
                        viewHolder: ItemEventHelper.ItemViewHolder?,
                        entity: TakeOrderRouteItemEntity?,
                        position: Int
                    ) {
                        // Single selection: every flag is cleared before the tapped entry is
                        // marked.
                        routeData.forEach { t ->
                            t.select = false
                        }
                        entity?.let {
                            entity.select = true
                        }
                        tv_select_title.text = entity?.name
                        popupWindowHelper.checkClose()
                        // The reload still uses routeData[0], not the tapped entry.
                        val item = getFirstRouteItem()
                        item.setStartPage()
                        loadPage(item)
                    }

                    override fun onLongClick(
                        view: View?,
                        viewHolder: ItemEventHelper.ItemViewHolder?,
                        entity: TakeOrderRouteItemEntity?,
                        position: Int
                    ) {

                    }

                }).show(tv_select_title, routeData)
                tv_select_title.setTextColor(resources.getColor(R.color.green))
                iv_select_icon.setImageResource(R.drawable.icon_up)
            }
        }
        // Loads the first page as soon as the views are set up.
        refreshData()
    }

    override fun initData() {
        multiItemAdapter?.itemClickListener = ItemClickListener()
    }

    override fun loadData(index: Int) {

    }

    /**
     * 加载页面
     */
    private fun loadPage(item: TakeOrderRouteItemEntity, fromEvent: Boolean = false) {
        // Only first-page loads started by refreshData or the reload button switch the container
        // to state 1.
        if (fromEvent && item.isStartPage()) {
            mPageContainer.setState(1, true)
        }
        val service = RetrofitClient.getInstance().create(ApiService2::class.java)
        // Requires a logged-in user, because the token is read with !!; a null user throws before
        // the request is sent.
        service.getGrabOrderList(
            item.pageSize, item.pageIndex, DMSApp.getInstance().user!!.token, item.id
        ).compose(
            RequestHelper.switchSchedulers()
        ).subscribe(object : ResponseObserver<TakeOrderResponse.TakeOrderData>(TakeOrderResponse.TakeOrderData::class.java) {

            // Ends both the refresh and the load-more animations, whichever one started this load.
            override fun onAComplete() {
                super.onAComplete()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }

            override fun onAError(msg: String, code: String) {
                // Undoes the increment made by onLoadMore, so the page number matches the rows
                // already shown.
                if (!item.isStartPage()) {
                    item.pageIndex -= 1
                }
                // For this code, the empty panel is hidden and container state 3 is shown, with a
                // reload button that retries the same item as a fromEvent load.
                if (code == "99999") {
                    cl_no_offer.visibility = View.GONE
                    mPageContainer.setState(3, false)
                    // 加载页面点击加载
                    mPageContainer.findViewById<View>(R.id.btn_reload).setOnClickListener(object : View.OnClickListener {

                        override fun onClick(v: View) {
                            loadPage(item, true)
                        }
                    })
                }else{
                    // Any other error shows the server message in the empty panel, with a link
                    // that reloads from the first page.
                    tv_no_offer.text = msg
                    // 无抢单列表提示可再次刷新
                    tv_no_offer_refresh.setOnClickListener {
                        isRefreshRightStatus = true
                        refreshData()
                    }
                    cl_no_offer.visibility = View.VISIBLE
                    mPageContainer.setState(99, true)
                }
            }

            override fun onANext(response: TakeOrderResponse.TakeOrderData?, result: String) {
                // Needs a non-null response and order list; otherwise !! throws.
                val list = response?.orderList!!
                // A first-page result replaces the existing rows; later pages are appended.
                if (item.isStartPage()) {
                    multiItemAdapter?.clear()
                }
                // An empty later page leaves the current rows and panel unchanged; only an empty
                // first page shows the sold-out panel.
                if (list.isEmpty()) {
                    if (item.isStartPage()) {
                        tv_no_offer.text = "订单已抢光"
                        tv_no_offer_refresh.setOnClickListener {
                            isRefreshRightStatus = true
                            refreshData()
                        }
                        cl_no_offer.visibility = View.VISIBLE
                    }

                } else {
                    cl_no_offer.visibility = View.GONE
                    multiItemAdapter?.addAll(list)
                }
                // State 99 is set on every success, including empty results.
                mPageContainer.setState(99, true)

            }
        })
    }


    override fun initToolbar(): View? {
        // Returns the screen's content view, inflated without a parent.
        return View.inflate(activity, R.layout.activity_take_order, null)
    }

    /**
     * Delivered on the main thread, so refreshData can touch views directly; other BusEvent types
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: BusEvent) {

        Logger.d(ApiTags.TAG, "onBusEvent")
        if (event is RefreshEvent2) {
            refreshData()
        }
    }

    override fun onDestroy() {
        // Unregistered first, so no event reaches the activity once teardown has begun.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        popupWindowHelper.onDestroy()
    }

    /**
     * routeData starts with one entry, and nothing in this class removes entries.
     */
    private fun getFirstRouteItem(): TakeOrderRouteItemEntity {
        return routeData[0]
    }

    companion object {
        fun startActivity(cx: BaseActivity, flag: String) {
            val intent = Intent(cx, TakeOrderActivity::class.java)
            // The caller's flag string is stored under the key "flag".
            intent.putExtra("flag", flag)
            cx.startActivity(intent)
        }
    }

    fun refreshData() {
        val item = getFirstRouteItem()
        item.setStartPage()
        // Resets to the first page and passes fromEvent as true, so the container shows state 1
        // during the load.
        loadPage(item, true)
    }
}
