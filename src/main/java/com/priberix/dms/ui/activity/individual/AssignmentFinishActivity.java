/*
 * Shows a paged list of completed assignment tasks loaded from the server, filtered by a time
 * choice and a status choice picked in two drop-down popups. initContent wires the views and sends
 * the first request; fetchData hands off to onRetry, which builds the request from the current
 * page, timeType and statusType. Each successful response is appended to allTasks and copied into
 * orders, which the adapter renders with an optional trailing footer row. Scrolling to the end
 * asks for the next page under the loading flag. Pull-to-refresh and every filter tap go through
 * resetAndReload, which bumps requestGeneration so responses from earlier requests are dropped.
 */
package com.priberix.dms.ui.activity.individual;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.TypeReference;
import com.priberix.dms.R;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.biz.core.DeliveryStatusUtil;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.model.dto.BaseTaskTakeList;
import com.priberix.dms.model.param.TaskCompleteListParam;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.base.BaseContainerActivity;
import com.priberix.dms.ui.base.state.StateLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 代配完成界面
 */
public class AssignmentFinishActivity extends BaseContainerActivity {

    /**
     * Holds the most recent page response. Its total decides whether the footer row is counted and
     * whether scrolling requests another page; while it is null, the scroll listener sends no
     * load-more request.
     */
    private BaseTaskTakeList taskPage;
    /**
     * Read from DeliveryManager in initView and sorted there into rejectedList and finishedList.
     */
    private List<DeliveryTaskInfo> completedList;

    /**
     * Starts the screen with no extras; the list comes from DeliveryManager and the network
     * request.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, AssignmentFinishActivity.class));
    }

    @Override
    protected View createHeaderView() {
        return View.inflate(activity, R.layout.activity_assignment_top_view, null);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_assignment_finish, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.assignment_finish_title);
    }

    private TextView weekView;
    private TextView monthView;
    private TextView allView;
    private TextView okView;
    private TextView rejectView;

    /**
     * These two door-service options are hidden at the end of initContent, but
     * resetStatusTabColors still resets their colour along with the other status tabs.
     */
    TextView doorFailView;
    TextView doorSuccessView;
    private LinearLayout container;
    private TextView timeFilterView;
    private TextView statusFilterView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AssignmentAdapter adapter;

    /**
     * Both popups drop down below container; their dismiss listeners restore the matching filter
     * label.
     */
    private PopupWindow timePopup;
    private PopupWindow statusPopup;
    /**
     * Only the scroll listener sets this, just before a load-more request, and either callback
     * clears it. While it is true, further scrolls request nothing, so at most one load-more is
     * pending.
     */
    private boolean loading = false;
    /**
     * Rows shown by the adapter. Positions 0 to size-1 are task rows, and position size is the
     * footer.
     */
    private List<DeliveryTaskInfo> orders = new ArrayList<>();
    /**
     * Task list of the last page received only, before it is appended to allTasks.
     */
    private List<DeliveryTaskInfo> fetchedTasks = new ArrayList<>();
    /**
     * Accumulates every page loaded for the current filters; resetAndReload clears it when
     * paging starts over from page 1.
     */
    private List<DeliveryTaskInfo> allTasks = new ArrayList<>();
    /**
     * Filled once in initView from completedList; an entry that matches neither test goes into
     * neither list.
     */
    private List<DeliveryTaskInfo> finishedList = new ArrayList<>();
    private List<DeliveryTaskInfo> rejectedList = new ArrayList<>();
    /**
     * 1-based page number that onRetry sends with a page size of 15. Load-more raises it before
     * sending, and onResultError lowers it again if that request fails.
     */
    private int page = 1;
    /**
     * Bumped whenever paging restarts; responses to requests sent under an older value are ignored.
     */
    private int requestGeneration = 0;
    
    @Override
    protected void initView() {
        adapter = new AssignmentAdapter();
        // An entry that DeliveryStatusUtil reports as rejected goes into rejectedList even if its
        // code is 64; code 64 is checked only for entries that are not rejected.
        completedList = DeliveryManager.getInstance().getCompletedList();

        for (DeliveryTaskInfo info : completedList) {
            if (DeliveryStatusUtil.isRejected(info.getWaybillStatusCode())) {
                rejectedList.add(info);
            } else if (info.getWaybillStatusCode() == 64) {
                finishedList.add(info);
            }
        }
    }
    
    @Override
    protected void initContent() {
        // container is only the anchor for showAsDropDown in onClick.
        container = (LinearLayout) findViewById(R.id.ll);
        timeFilterView = (TextView) findViewById(R.id.tv_filter_time);
        statusFilterView = (TextView) findViewById(R.id.tv_status);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setColorSchemeResources(R.color.green);
        // A pull-to-refresh reloads from page 1 with the current time and status filters; the
        // spinner stops in either callback.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetAndReload();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        // Row content never changes the RecyclerView's own size, so adapter updates skip a full
        // relayout of the parent.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // taskPage.total is needed for the check below, so nothing is loaded before the
                // first response arrives.
                if (loading || taskPage == null) return;
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                // Only downward scrolls (dy > 0) can trigger paging; scrolling back up never sends
                // a request.
                if (dy > 0) {
                    // Load more when the last row (the footer, if shown) is visible and fewer
                    // orders are loaded than the total. E.g. 15 orders and total 40 give 16 rows;
                    // 15 < 40, so page 2 is requested.
                    if ((totalItemCount - 1 <= lastVisibleItem)
                            && (orders.size() < taskPage.total)) {
                        // The field is raised before the call because onRetry reads page when it
                        // builds the request. Type 2 marks this as a load-more, so a failure keeps
                        // the rows already loaded.
                        page = page + 1;
                        loading = true;
                        fetchData(false, 2);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        // A tap on the popup's root view, outside the option views, just closes the popup without
        // changing the filter.
        View timeView = View.inflate(activity, R.layout.pw_assignment_finish_time, null);
        timeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePopup.isShowing()) {
                    timePopup.dismiss();
                }
            }
        });
        // The popup is focusable and has a non-null background drawable, so the back key or a
        // touch outside it also dismisses it and runs the dismiss listener.
        timePopup = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        timePopup.setBackgroundDrawable(new ColorDrawable());
        timePopup.setAnimationStyle(R.anim.abc_slide_in_top);
        // Undoes what onClick does on open, turning the label back to black with the down arrow
        // however the popup was closed.
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                timeFilterView.setTextColor(getResources().getColor(R.color.black));
                timeFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
            }
        });

        weekView = (TextView) timeView.findViewById(R.id.tv_week);
        // Week starts highlighted to match the default timeType of 1.
        weekView.setTextColor(getResources().getColor(R.color.green));
        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopup.dismiss();
                // The type must be set before resetAndReload, since onRetry reads timeType and
                // statusType when it builds the request.
                timeType = 1;
                showScreenDialog();
                resetTimeTabColors();
                weekView.setTextColor(getResources().getColor(R.color.green));
                timeFilterView.setText(R.string.assignment_finish_week);
                resetAndReload();
            }
        });

        monthView = (TextView) timeView.findViewById(R.id.tv_month);
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopup.dismiss();
                // The month option sends timeType 2; the week option sends 1.
                timeType = 2;
                showScreenDialog();
                resetTimeTabColors();
                monthView.setTextColor(getResources().getColor(R.color.green));
                timeFilterView.setText(R.string.assignment_finish_month);
                resetAndReload();
            }
        });

        View statusView = View.inflate(activity, R.layout.pw_assignment_finish_status, null);
        // Same close-on-background behaviour as the time popup.
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusPopup.isShowing()) {
                    statusPopup.dismiss();
                }
            }
        });
        statusPopup = new PopupWindow(statusView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        statusPopup.setBackgroundDrawable(new ColorDrawable());
        statusPopup.setAnimationStyle(R.anim.abc_slide_in_top);
        statusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                statusFilterView.setTextColor(getResources().getColor(R.color.black));
                statusFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
            }
        });

        allView = (TextView) statusView.findViewById(R.id.tv_all);
        // All starts highlighted to match the default statusType of 1.
        allView.setTextColor(getResources().getColor(R.color.green));
        allView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.dismiss();
                statusType = 1;
                showScreenDialog();
                resetStatusTabColors();
                allView.setTextColor(getResources().getColor(R.color.green));
                statusFilterView.setText(R.string.assignment_finish_all);
                resetAndReload();
            }
        });

        okView = (TextView) statusView.findViewById(R.id.tv_ok);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.dismiss();
                // The ok option sends statusType 3 and the reject option sends 2, so the values do
                // not follow the order of the options on screen.
                statusType = 3;
                showScreenDialog();
                resetStatusTabColors();
                okView.setTextColor(getResources().getColor(R.color.green));
                statusFilterView.setText(R.string.assignment_finish_ok);
                resetAndReload();
            }
        });

        rejectView = (TextView) statusView.findViewById(R.id.tv_reject);
        rejectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.dismiss();
                statusType = 2;
                showScreenDialog();
                resetStatusTabColors();
                rejectView.setTextColor(getResources().getColor(R.color.green));
                statusFilterView.setText(R.string.assignment_finish_reject);
                resetAndReload();
            }
        });
        doorSuccessView= (TextView) statusView.findViewById(R.id.tv_door_service_success);
        doorSuccessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.dismiss();
                statusType = 4;
                showScreenDialog();
                resetStatusTabColors();
                doorSuccessView.setTextColor(getResources().getColor(R.color.green));
                statusFilterView.setText(R.string.hint_up_door_success);
                resetAndReload();
            }
        });
        doorFailView= (TextView) statusView.findViewById(R.id.tv_door_service_fail);
        doorFailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusPopup.dismiss();
                statusType = 5;
                showScreenDialog();
                resetStatusTabColors();
                doorFailView.setTextColor(getResources().getColor(R.color.green));
                statusFilterView.setText(R.string.hint_up_door_fail);
                resetAndReload();
            }
        });
        // Hidden after their listeners are attached, so the listeners stay in place if the views
        // are shown again.
        doorSuccessView.setVisibility(View.GONE);
        doorFailView.setVisibility(View.GONE);
        // The first load switches stateLayout to its loading state and uses type 1, so a failure
        // leaves the empty state showing.
        fetchData(true, 1);
    }
    /**
     * The order matters. Bumping the generation first makes any response still pending for the old
     * filters or page be ignored. Page and allTasks are then reset before the new request reads
     * them. orders is not touched, so the old rows stay on screen until the response replaces
     * them.
     */
    private void resetAndReload() {
        requestGeneration++;
        page = 1;
        allTasks.clear();
        fetchData(false, 1);
    }

    /**
     * All time options turn black first, so only the one the caller sets green afterwards is
     * highlighted.
     */
    private void resetTimeTabColors() {
        weekView.setTextColor(getResources().getColor(R.color.black));
        monthView.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Includes the hidden door-service options, so a value left from an earlier choice is cleared
     * as well.
     */
    private void resetStatusTabColors() {
        allView.setTextColor(getResources().getColor(R.color.black));
        okView.setTextColor(getResources().getColor(R.color.black));
        rejectView.setTextColor(getResources().getColor(R.color.black));
        doorFailView.setTextColor(getResources().getColor(R.color.black));
        doorSuccessView.setTextColor(getResources().getColor(R.color.black));

    }

    @Override
    protected void initListener() {
        // Both filter bars send clicks to this activity's onClick, which opens the matching popup.
        findViewById(R.id.fl_time).setOnClickListener(this);
        findViewById(R.id.fl_status).setOnClickListener(this);
    }

    /**
     * The time and status filter codes that are sent in every request. The tabs set statusType as
     * follows: all 1, reject 2, ok 3, door success 4, door fail 5. statusType is also passed to
     * the detail screen when a row is opened.
     */
    public int timeType = 1;
    public int statusType = 1;

    /**
     * type is 1 for the first load and for resets, and 2 for load-more. It decides whether a
     * failure clears the list and whether the list animates. The callbacks close over type and
     * generation, not over the fields.
     */
    @Override
    protected void onRetry(final int type) {
        TypeReference<BaseTaskTakeList<DeliveryTaskInfo>> typeReference = new TypeReference<BaseTaskTakeList<DeliveryTaskInfo>>() {
        };
        // The generation at send time is captured here. If resetAndReload runs before the reply
        // arrives, the values no longer match and both callbacks return without touching any
        // state.
        final int generation = requestGeneration;
        RequestBuilder requestBuilder = new RequestBuilder(activity,
                "https://open.example/app/proxy", typeReference, RequestFactory.CompletedTaskListRequest.setParams(
                new TaskCompleteListParam(page, 15, timeType, statusType)), new ResultCallback<BaseTaskTakeList<DeliveryTaskInfo>>() {
            @Override
            public void onResult(BaseTaskTakeList<DeliveryTaskInfo> result) {
                if (generation != requestGeneration) return;
                dismissLoadingDialog();
                refreshLayout.setRefreshing(false);
                loading = false;
                // This page's tasks are appended to allTasks, which keeps the pages in the order
                // they arrived. For example, pages 1 and 2 with 15 tasks each leave 30 entries.
                fetchedTasks = result.taskList;
                taskPage = result;
                allTasks.addAll(fetchedTasks);
                
                // orders is rebuilt from allTasks instead of just appended to, so after a reset it
                // holds only the new page, never leftovers from the old filters.
                orders.clear();
                orders.addAll(allTasks);
                if (orders.size() == 0) {
                    stateLayout.setState(StateLayout.STATE_EMPTY, true);
                } else {
                    stateLayout.setState(StateLayout.STATE_LOADED, true);
                }
                adapter.notifyDataSetChanged();

                // Only a full load (type 1) replays the layout animation; a load-more just shows
                // the added rows.
                if (type != 2) {
                    recyclerView.scheduleLayoutAnimation();
                }
            }

            @Override
            public void onResultError(String errorCode, String errorMessage) {
                // Errors from requests sent before a reset are ignored too, so they cannot roll
                // back the new page number or clear the new list.
                if (generation != requestGeneration) return;
                dismissLoadingDialog();
                // A load-more for page 3 that fails sets page back to 2, so the next scroll to the
                // end asks for page 3 again; page never drops below 1.
                if (page != 1) {
                    page--;
                }
                refreshLayout.setRefreshing(false);
                loading = false;
                // Only a failed full load empties the list, and once orders is cleared the empty
                // state is what shows. A failed load-more (type 2) keeps the rows already loaded.
                if (type == 1) {
                    orders.clear();
                    if (orders.size() == 0) {
                        stateLayout.setState(StateLayout.STATE_EMPTY, true);
                    } else {
                        stateLayout.setState(StateLayout.STATE_LOADED, true);
                    }
                    adapter.notifyDataSetChanged();

                    recyclerView.scheduleLayoutAnimation();
                }
            }
        });
        RequestManager.getInstance().send(requestBuilder);
    }

    @Override
    public void onClick(View v) {
        // Opening a popup highlights its label and flips the arrow up; the popup's dismiss
        // listener reverses both.
        switch (v.getId()) {
            case R.id.fl_time:
                timePopup.showAsDropDown(container);
                timeFilterView.setTextColor(getResources().getColor(R.color.green));
                timeFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
                break;
            case R.id.fl_status:
                statusPopup.showAsDropDown(container);
                statusFilterView.setTextColor(getResources().getColor(R.color.green));
                statusFilterView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
                break;
        }
    }
    
    /**
     * With showLoading false, the state layout is left as it is and only the request is sent.
     */
    private void fetchData(boolean showLoading, int type) {
        if (showLoading) {
           stateLayout.setState(StateLayout.STATE_LOADING,false);
        }
        onRetry(type);
    }
    
    /**
     * Renders orders and, while taskPage.total is greater than the number of loaded orders, one
     * extra footer row at the end.
     */
    class AssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // View type 1 comes from getItemViewType for position orders.size(); any other type
            // gets a task row.
            if (viewType == 1) {
                return new FooterViewHolder(LayoutInflater.from(activity).inflate(R.layout.recycler_view_footer, parent, false));
            } else {
                return new ItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_assignment_finish, parent, false));
                
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer layout is static, so there is nothing to bind.
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            } else if (holder instanceof ItemViewHolder) {
                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Only task rows reach this branch, and their positions run from 0 to
                // orders.size()-1, so this index stays within orders.
                final DeliveryTaskInfo info = orders.get(position);
                itemHolder.orderNoView.setText(info.getOrderId());

                // Delivery orders are styled by rejection. A rejected order gets the
                // black_transparent_20 background, the reject time label and the rejection time.
                // Any other delivery order gets blue, the ok label and the already-sent time.
                if(info.isDeliveryOrder()){
                  //配送订单
                  if (DeliveryStatusUtil.isRejected(info.getWaybillStatusCode())) {
                      itemHolder.statusView.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                      itemHolder.timeLabelView.setText(R.string.assignment_finish_time_reject);
                      itemHolder.timeView.setText(DateUtils2.getDateTime(info.getRejectionTaskTime()));
                  } else {
                      itemHolder.statusView.setBackgroundColor(getResources().getColor(R.color.blue));
                      itemHolder.timeLabelView.setText(R.string.assignment_finish_time_ok);
                      itemHolder.timeView.setText(DateUtils2.getDateTime(info.getAlreadySendTaskTime()));
                  }
                  itemHolder.statusView.setText(info.getWaybillStatusDesc());
                  itemHolder.orderNoLabelView.setText(getString(R.string.order_no));
                } else {
                    //非配送订单
                    if(info.waybillStatusCode==74){
                        //上门服务 拒绝时间
                        itemHolder.timeLabelView.setText(AssignmentFinishActivity.this.getString(R.string.hint_up_door_fail_time));
                    } else {
                        //上门服务 成功时间
                        itemHolder.timeLabelView.setText(AssignmentFinishActivity.this.getString(R.string.hint_up_door_ok_time));
                    }
                    // A non-delivery order always gets a blue chip with the door-service name and
                    // the already-sent time. Only the label above changes with code 74.
                    itemHolder.statusView.setBackgroundColor(getResources().getColor(R.color.blue));
                    itemHolder.statusView.setText(info.getDoorServiceName());
                    itemHolder.orderNoLabelView.setText(getString(R.string.hint_up_door_service_order_no));
                    itemHolder.timeView.setText(DateUtils2.getDateTime(info.getAlreadySendTaskTime()));
                }
                // info is final, so each row's listener opens the detail screen for the task bound
                // at this time, along with the current status filter.
                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssignmentDetailFinishActivity.startAction(AssignmentFinishActivity.this, info, statusType);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Returns 0 when there are no orders, so no lone footer is shown while the list is
            // empty.
            if (orders == null || orders.size() == 0) {
                return 0;
            }
            // Adds the footer only while more tasks remain on the server. For example, 15 loaded
            // of 40 gives 16 rows, and 40 of 40 gives 40.
            return taskPage != null && taskPage.total > orders.size() ? orders.size() + 1 : orders.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position orders.size() exists only when getItemCount added the footer, so only that
            // last row gets type 1.
            if (position == orders.size()) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        /**
         * The child views are looked up once per holder and reused each time the holder is
         * rebound.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {

            private TextView orderNoView;
            private TextView orderNoLabelView;
            private TextView statusView;
            private TextView timeView;
            private TextView timeLabelView;
            private LinearLayout orderLayout;

            public ItemViewHolder(View itemView) {
                super(itemView);
                orderNoView = (TextView) itemView.findViewById(R.id.tv_order_no);
                orderNoLabelView = (TextView) itemView.findViewById(R.id.tv_order_no_label);
                statusView = (TextView) itemView.findViewById(R.id.tv_status);
                // This lookup runs inside the row view, so the same tv_filter_time id in the
                // activity's filter bar does not conflict.
                timeView = (TextView) itemView.findViewById(R.id.tv_filter_time);
                timeLabelView = (TextView) itemView.findViewById(R.id.tv_time_label);
                orderLayout = (LinearLayout) itemView.findViewById(R.id.ll_order);
            }
        }

        /**
         * Holds the footer row; it has no fields because nothing in it is bound.
         */
        public class FooterViewHolder extends RecyclerView.ViewHolder {

            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }

    }
}
