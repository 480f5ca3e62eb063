/*
 * Shows a paged, pull-to-refresh list of orders that can be taken, loaded from the server through
 * DeliveryTaskHelper.getInfo and drawn by a delegate adapter. Every load reads and changes the id
 * and paging state of routeData[0], through getFirstRouteItem. A popup of route entries picks the
 * selected route and restarts from the start page. Each server reply either replaces the list
 * (start page) or appends to it, and failures show either the full error state or an inline
 * message panel. EventBus ReturnJsonBody events trigger a full reload.
 */
package com.priberix.dms.ui.activity.order

import android.content.Intent
import android.view.View
import android.widget.PopupWindow
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import com.priberix.dms.DMSApp
import com.priberix.dms.R
import com.priberix.dms.adapter.helper.layout.WrapperGridLayoutManager
import com.priberix.dms.adapter.helper.recycler.BaseRecyclerAdapter
import com.priberix.dms.adapter.helper.recycler.BaseRecyclerAdapter.BaseViewHolder
import com.priberix.dms.adapter.helper.recycler.DelegateRecyclerAdapter
import com.priberix.dms.adapter.helper.recycler.ItemDelegate
import com.priberix.dms.adapter.helper.takeorder.TakeOrderHandler
import com.priberix.dms.model.BaseData
import com.priberix.dms.model.getGrabOrderList
import com.priberix.dms.model.order.TakeOrderItemEntity
import com.priberix.dms.model.order.TakeOrderResponse
import com.priberix.dms.model.order.TakeOrderRouteItemEntity
import com.priberix.dms.net.SchedulerUtils
import com.priberix.dms.net.log.ApiSubscriber
import com.priberix.dms.d.network.request.RequestWithData
import com.priberix.dms.ui.activity.helper.DeliveryTaskHelper
import com.priberix.dms.ui.base.BaseActivity
import com.priberix.dms.ui.base.BaseContainerActivity
import com.priberix.dms.ui.base.state.StateLayout
import com.priberix.dms.widget.TakeOfferPopup
import com.priberix.dms.widget.decoration.SpacingItemDecoration
import com.priberix.dms.wrapper.ReturnJsonBody
import com.priberix.dms.wrapper.StringJsonBody
import com.google.gson.reflect.TypeToken
import com.igexin.sdk.GTServiceManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_take_order.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TakeOrderActivity : BaseContainerActivity() {
    /**
     * Nullable until initContent creates it, so calls made before that are skipped through the
     * safe calls.
     */
    var multiItemAdapter: DelegateRecyclerAdapter<TakeOrderItemEntity>? = null
    /**
     * 更多路线
     */
    val routeData = arrayListOf(
        TakeOrderRouteItemEntity(
            DMSApp.getContext().getString(R.string.hint_all_route),
            true
        )
    )

    var refreshRightStatus = true

    companion object {
        /**
         * Launches this screen from any BaseActivity with a plain explicit intent and no extras.
         */
        fun startActivity(ctx: BaseActivity) {
            ctx.startActivity(Intent(ctx, TakeOrderActivity::class.java))
        }
    }

    override fun createContentView(): View? {
        return View.inflate(activity, R.layout.activity_take_order, null)
    }

    override fun setupToolbar(toolbar: Toolbar) {
        toolbar.title = getString(R.string.hint_take_order_list)
    }

    override fun initContent() {
        val layoutManager = WrapperGridLayoutManager(GTServiceManager.context, 1)
        // With a span count of 1 and every item spanning 1, the grid lays out one order per row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
        rv_list?.layoutManager = layoutManager
        rv_list?.addItemDecoration(SpacingItemDecoration())
        rv_list?.itemAnimator = DefaultItemAnimator()
        multiItemAdapter = DelegateRecyclerAdapter()
        // The adapter chooses a delegate by item class, so TakeOrderItemEntity rows are rendered
        // by TakeOrderHandler.
        val delegateList: HashMap<Class<*>, ItemDelegate<*>> = hashMapOf()
        delegateList[TakeOrderItemEntity::class.java] =
            TakeOrderHandler(this)
        multiItemAdapter?.addItemDelegate(delegateList)
        rv_list?.adapter = multiItemAdapter

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The page index is advanced before the request. If the request fails, onAError
                // steps it back: for example, 3 becomes 4, and a failure restores 3.
                var p = getFirstRouteItem()
                p.pageIndex += 1
                loadOrders(p)
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                var p = getFirstRouteItem()
                // Pull-to-refresh restarts from the start page. A successful reply then clears the
                // adapter before adding the new rows.
                p.setStartPage()
                loadOrders(p)
            }
        })

        ll_select.setOnClickListener {
            // The same view toggles the popup, closing it if open and otherwise configuring and
            // showing it.
            if (popupWindowHelper.isShowing()) {
                popupWindowHelper.checkClose()
            } else {
                // The dismiss listener restores the black title and down arrow, undoing the
                // styling applied after show below.
                val popup = popupWindowHelper.setOnDismissListener(PopupWindow.OnDismissListener {
                    tv_select_title.setTextColor(resources.getColor(R.color.black))
                    iv_select_icon.setImageResource(R.drawable.icon_down)
                }).setOnItemClickListener(object :
                    BaseRecyclerAdapter.ItemClickListener<TakeOrderRouteItemEntity> {
                    override fun onLongClick(
                        view: View?,
                        holder: BaseViewHolder?,
                        entity: TakeOrderRouteItemEntity?,
                        position: Int
                    ) {

                    }

                    override fun onClick(
                        view: View?,
                        holder: BaseViewHolder?,
                        entity: TakeOrderRouteItemEntity?,
                        position: Int
                    ) {
                        // Keeps selection single: all flags are cleared, then only the tapped
                        // entry is marked.
                        for (item in routeData) {
                            item.isSelect = false
                        }
                        entity?.isSelect = true
                        tv_select_title.text = entity?.name
                        popupWindowHelper.checkClose()
                        // Reloads from the start page of routeData[0] without the full-screen
                        // loading state.
                        var p = getFirstRouteItem()
                        p.setStartPage()
                        loadOrders(p)
                    }
                })
                // Anchored under the title with routeData as items. While open, the title is green
                // and the arrow points up.
                popup.show(tv_select_title, routeData)
                tv_select_title.setTextColor(resources.getColor(R.color.green))
                iv_select_icon.setImageResource(R.drawable.icon_up)
            }
        }

        refreshData()
    }

    /**
     * EventBus delivers on the main thread, and only the ReturnJsonBody subtype of StringJsonBody
     * triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBusEvent(event: StringJsonBody) {
        if (event is ReturnJsonBody) {
            refreshData()
        }
    }

    /**
     * The full-screen loading state appears only when isLoading is true and p is on its start
     * page. Refresh and load-more pass false and rely on the refresh layout's own indicators.
     */
    private fun loadOrders(p: TakeOrderRouteItemEntity, isLoading: Boolean = false) {
        if (isLoading) {
            if (p.isStartPage) {
                stateLayout.setState(StateLayout.STATE_LOADING, true)
            }
        }
        // An anonymous TypeToken subclass keeps the generic BaseData<TakeOrderResponse> type for
        // Gson deserialization.
        val typeToken =
            object : TypeToken<BaseData<TakeOrderResponse>>() {}.type

        // The request body carries the route id, current page index and page size taken from p.
        val json = SchedulerUtils.toJson(RequestWithData(getGrabOrderList(p.id,p.pageIndex,p.pageSize)))

        addDisposable(DeliveryTaskHelper.getInfo(null,json,object : ApiSubscriber<BaseData<TakeOrderResponse>>(typeToken){
            override fun onANext(t: BaseData<TakeOrderResponse>) {
                val orderList = t.data.orderList
                // The start page replaces the list, while later pages append to it.
                if (p.isStartPage) {
                    multiItemAdapter?.clear()
                }
                // An empty start page shows the "taken over" panel with a refresh action. An empty
                // later page leaves the existing rows untouched.
                if (orderList.isEmpty()) {
                    if (p.isStartPage) {
                        tv_no_offer.text = getString(R.string.hint_order_take_over)
                        tv_no_offer_refresh.setOnClickListener {
                            refreshRightStatus = true
                            refreshData()
                        }
                        cl_no_offer.visibility = View.VISIBLE
                    }
                } else {
                    cl_no_offer.visibility = View.GONE
                    multiItemAdapter?.addAll(orderList)
                }
                // Reached in both branches, so the state layout leaves loading after every
                // successful reply.
                stateLayout.setState(StateLayout.STATE_LOADED, true)
            }

            override fun onAError(msg: String, code: String) {
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page again. Start-page loads have nothing to undo.
                if (!p.isStartPage) {
                    p.pageIndex -= 1
                }
                // Code "99999" replaces the screen with the error state, and its reload button
                // retries the same p with the loading state. Any other code keeps the list and
                // shows the message in the inline panel.
                if (code.equals("99999")) {
                    cl_no_offer.visibility = View.GONE
                    stateLayout.setErrorInfo(msg)
                    stateLayout.setState(StateLayout.STATE_ERROR, false)
                    stateLayout.findViewById<View>(R.id.btn_reload).setOnClickListener {
                        loadOrders(p,true)
                    }
                } else {
                    tv_no_offer.text = msg
                    tv_no_offer_refresh.setOnClickListener {
                        refreshRightStatus = true
                        refreshData()
                    }
                    cl_no_offer.visibility = View.VISIBLE
                    stateLayout.setState(StateLayout.STATE_LOADED, true)
                }
            }

            // Both indicators are finished after every request, so whichever of refresh or
            // load-more started it is stopped.
            override fun onAComplete() {
                super.onAComplete()
                refreshLayout.finishRefresh()
                refreshLayout.finishLoadMore()
            }
        }))
    }

    private fun getFirstRouteItem(): TakeOrderRouteItemEntity {
        // Returns index 0. routeData starts with the single "all routes" entry built in its
        // initializer.
        return routeData[0]
    }

    /**
     * Created with the activity and reused for every popup opening. It is torn down in onDestroy.
     */
    val popupWindowHelper: TakeOfferPopup = TakeOfferPopup()

    fun refreshData() {
        var p = getFirstRouteItem()
        p.setStartPage()
        // Shared by the first load, the EventBus handler and the inline retry actions. Each of
        // them restarts paging with the full-screen loading state.
        loadOrders(p, isLoading = true)
    }

    override fun initListener() {
        multiItemAdapter?.setItemClickListener(object :
            BaseRecyclerAdapter.ItemClickListener<TakeOrderItemEntity> {
            override fun onLongClick(
                view: View?,
                holder: BaseViewHolder?,
                entity: TakeOrderItemEntity?,
                position: Int
            ) {

            }

            override fun onClick(
                view: View?,
                holder: BaseViewHolder?,
                entity: TakeOrderItemEntity?,
                position: Int
            ) {

            }
        })
    }

    override fun onDestroy() {
        // Lets the popup release its resources before the base activity finishes its own teardown.
        popupWindowHelper.onDestroy()
        super.onDestroy()
    }
}
