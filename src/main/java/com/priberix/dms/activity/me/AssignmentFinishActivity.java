/*
 * Shows a paged list of finished delivery tasks from the task-complete endpoint, merged with tasks
 * from the local completed-task cache and filtered by a time range and a status picked from two
 * drop-down popups. registerObservers creates the adapter and splits the cached list into reject
 * and ok lists. initViews wires the popups, pull-to-refresh and scroll paging, then starts the
 * first load. Each response adds its page to loadedTasks and rebuilds shownTasks as cached tasks
 * not yet loaded followed by all loaded tasks. Filter changes and refreshes go through
 * resetAndReload, whose generation bump makes late responses from the old query get dropped.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.common.view.PageContainer;
import com.priberix.dms.data.DeliveryCache;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.PageInfo;
import com.priberix.dms.model.dto.TaskCompleteList;
import com.priberix.dms.model.param.TaskCompleteListParam;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class AssignmentFinishActivity extends BaseContainerActivity {

    private RecyclerView recyclerView;
    private TaskAdapter adapter;
    /**
     * Backing list of the adapter; every successful response rebuilds it as newTasks followed by
     * loadedTasks.
     */
    private List<DeliveryTaskInfo> shownTasks = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Set before a next-page request and cleared in both callbacks, so the scroll listener cannot
     * send a second page request while one is in flight.
     */
    private boolean loading = false;
    private LinearLayout anchorLayout;
    private TextView timeView;
    private TextView statusView;
    private TextView allView;
    private TextView okView;
    private TextView rejectView;
    private TextView weekView;
    private TextView monthView;
    private PopupWindow timePopup;
    private PopupWindow statusPopup;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Paging metadata from the last successful response; while it is null, scroll paging is off
     * and the adapter adds no footer.
     */
    private PageInfo pageInfo;
    private List<DeliveryTaskInfo> pageTasks = new ArrayList<>();
    /**
     * Server tasks from every page fetched since the last reset; only resetAndReload clears it.
     */
    private List<DeliveryTaskInfo> loadedTasks = new ArrayList<>();
    /**
     * Tasks from the cached list for the current filter that the server has not returned yet.
     */
    private List<DeliveryTaskInfo> newTasks = new ArrayList<>();
    private List<DeliveryTaskInfo> completedList;
    /**
     * okTasks holds cached tasks with status code 64 and rejectTasks those with 35; both are
     * filled once in registerObservers.
     */
    private List<DeliveryTaskInfo> okTasks = new ArrayList<>();
    private List<DeliveryTaskInfo> rejectTasks = new ArrayList<>();
    /**
     * 1-based page number sent with each request; the scroll listener increments it before asking
     * for the next page, and a failed response decrements it.
     */
    private int page = 1;
    /**
     * Bumped whenever paging restarts; responses to requests sent under an older value are ignored.
     */
    private int requestGeneration = 0;
    /**
     * Set to 1 by the week entry and 2 by the month entry, and sent with every request.
     */
    public int timeRange = 1;
    /**
     * Set to 1 by the all entry, 2 by the reject entry and 3 by the ok entry; it picks both the
     * request filter and which cached list is merged in.
     */
    public int statusFilter = 1;

    public static void startAction(Context context) {
        Intent intent = new Intent(context, AssignmentFinishActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void loadData(final int mode) {
        // Captured at send time so the callbacks can tell whether resetAndReload ran while this
        // request was in flight.
        final int generation = requestGeneration;
        RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.TASK_COMPLETE_LIST.url, TaskCompleteList.class,
        ApiEndpoints.TASK_COMPLETE_LIST.setParams(new TaskCompleteListParam(page + "", "15", timeRange, statusFilter)),
        new ResultCallback<TaskCompleteList>() {
            @Override
            public void onResult(TaskCompleteList result) {
                // Stale response from before a reset: it is ignored so an old query's page is not
                // appended to the new list.
                if (generation != requestGeneration) return;
                dismissDialog();
                refreshLayout.setRefreshing(false);
                loading = false;

                pageTasks = result.taskList;
                pageInfo = result.pageInfo;
                loadedTasks.addAll(pageTasks);

                // Rebuilt from scratch because newTasks must be checked again against the larger
                // loadedTasks. Example: the cache holds A and B, and page 1 returns B and C;
                // newTasks becomes [A] and the list shows A, B, C, so B appears only once.
                shownTasks.clear();
                newTasks.clear();

                // Any filter value other than 2 or 3 merges the whole completed list.
                if (statusFilter == 2) {
                    collectNewTasks(rejectTasks);
                } else if (statusFilter == 3) {
                    collectNewTasks(okTasks);
                } else {
                    collectNewTasks(completedList);
                }

                shownTasks.addAll(newTasks);
                shownTasks.addAll(loadedTasks);

                // Layout state 5 when neither the cache nor the server gave any task, and state 99
                // otherwise.
                if (shownTasks.size() == 0) {
                    stateLayout.setState(5, true);
                } else {
                    stateLayout.setState(99, true);

                }
                adapter.notifyDataSetChanged();

                // Only full loads replay the layout animation; a next-page load (mode 2) updates
                // the list in place.
                if (mode != 2) {//刷新
                    recyclerView.scheduleLayoutAnimation();
                }
            }

            @Override
            public void onResultError(String code, String msg) {
                if (generation != requestGeneration) return;
                dismissDialog();
                // Undoes the scroll listener's page++, so the next scroll asks for the same page
                // again. Example: a failed request for page 3 sets page back to 2, and the next
                // scroll requests 3 again. Page 1 is never lowered.
                if (page != 1) {
                    page--;
                }
                refreshLayout.setRefreshing(false);
                loading = false;

                // A failed full load shows cached tasks only. loadedTasks is empty here, either
                // from the start or after resetAndReload, so newTasks is the whole filtered cache
                // list. A failed next-page load keeps the list already shown.
                if (mode == 1) {
                    shownTasks.clear();
                    newTasks.clear();

                    if (statusFilter == 2) {
                        collectNewTasks(rejectTasks);
                    } else if (statusFilter == 3) {
                        collectNewTasks(okTasks);
                    } else {
                        collectNewTasks(completedList);
                    }

                    shownTasks.addAll(newTasks);

                    if (shownTasks.size() == 0) {
                        stateLayout.setState(5, true);
                    } else {
                        stateLayout.setState(99, true);

                    }
                    adapter.notifyDataSetChanged();

                    recyclerView.scheduleLayoutAnimation();
                }
            }
        }));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.assignment_finish_title);
    }

    @Override
    protected void registerObservers() {
        adapter = new TaskAdapter();
        completedList = DeliveryCache.getInstance().getCompletedList();

        //获取被拒订单与完成订单
        for (DeliveryTaskInfo t : completedList) {
            if (t.getOrderStatusCode() == 35) {
                rejectTasks.add(t);
            } else if (t.getOrderStatusCode() == 64) {
                okTasks.add(t);
            }
        }
    }

    /**
     * Appends to newTasks each task that loadedTasks does not contain, compared by equals. Callers
     * clear newTasks first, and duplicates in the source list stay duplicated.
     */
    private void collectNewTasks(List<DeliveryTaskInfo> newSourceList) {
        for (DeliveryTaskInfo t : newSourceList) {
            if (!loadedTasks.contains(t)) {
                newTasks.add(t);
            }
        }
    }

    @Override
    protected void initViews() {
        setupSlashLayout(1, R.id.lin_assign_finish);
        anchorLayout = (LinearLayout) findViewById(R.id.ll);
        timeView = (TextView) findViewById(R.id.tv_time);
        statusView = (TextView) findViewById(R.id.tv_status);

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                resetAndReload();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Pages only when no request is in flight and at least one response has supplied a
                // total.
                if (!loading && pageInfo != null) {
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    Logger.e("AssignmentFinishActivity", "lastPosition=" + lastVisibleItemPosition + " totalItemCount=" + totalItemCount + " mPageinfo.getTotal()=" + pageInfo.getTotal());

                    if (dy > 0) {//向上滚动
                        // Example: total 40, 15 tasks shown plus a footer makes 16 items. When the
                        // last visible index reaches 15 while scrolling down, page 2 is requested.
                        // The count compared with the server total includes cached tasks merged
                        // in.
                        if (lastVisibleItemPosition >= totalItemCount - 1 && shownTasks.size() < pageInfo.getTotal()) {
                            page++;
                            loading = true;
                            loadTasks(false, 2);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });

        //初始化时间popupwindow
        View timePopupView = View.inflate(activity, R.layout.pw_assignment_finish_time, null);
        // A tap on the popup's root, outside the option rows, closes it.
        timePopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timePopup.isShowing()) {
                    timePopup.dismiss();
                }
            }
        });
        // Created focusable, with an empty ColorDrawable background, so touches outside the popup
        // can dismiss it.
        timePopup = new PopupWindow(timePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        timePopup.setBackgroundDrawable(new ColorDrawable());
        timePopup.setAnimationStyle(R.anim.abc_slide_in_top);
        // Runs on every dismissal and undoes the green text and up arrow that onClick set when the
        // popup opened.
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                timeView.setTextColor(getResources().getColor(R.color.black));
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
            }
        });

        weekView = (TextView) timePopupView.findViewById(R.id.tv_week);
        // Week starts highlighted to match the initial timeRange of 1.
        weekView.setTextColor(getResources().getColor(R.color.green));
        weekView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first so onDismiss restores the header style before the new label is
                // set; the filter is then updated before resetAndReload so the request carries it.
                timePopup.dismiss();

                timeRange = 1;
                showDialog();
                resetTimeColors();
                weekView.setTextColor(getResources().getColor(R.color.green));
                timeView.setText(R.string.assignment_finish_week);
                resetAndReload();

            }
        });

        monthView = (TextView) timePopupView.findViewById(R.id.tv_month);
        monthView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePopup.dismiss();

                timeRange = 2;
                showDialog();
                resetTimeColors();
                monthView.setTextColor(getResources().getColor(R.color.green));
                timeView.setText(R.string.assignment_finish_month);
                resetAndReload();

            }
        });
        //初始化时间popupwindow end

        //初始化状态popupwindow
        View statusPopupView = View.inflate(activity, R.layout.pw_assignment_finish_status, null);
        statusPopupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (statusPopup.isShowing()) {
                    statusPopup.dismiss();
                }
            }
        });
        statusPopup = new PopupWindow(statusPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        statusPopup.setBackgroundDrawable(new ColorDrawable());
        statusPopup.setAnimationStyle(R.anim.abc_slide_in_top);
        statusPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                statusView.setTextColor(getResources().getColor(R.color.black));
                statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_down, 0);
            }
        });

        allView = (TextView) statusPopupView.findViewById(R.id.tv_all);
        // All starts highlighted to match the initial statusFilter of 1.
        allView.setTextColor(getResources().getColor(R.color.green));
        allView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusPopup.dismiss();

                statusFilter = 1;
                showDialog();
                resetStatusColors();
                allView.setTextColor(getResources().getColor(R.color.green));
                statusView.setText(R.string.assignment_finish_all);
                resetAndReload();
            }
        });

        okView = (TextView) statusPopupView.findViewById(R.id.tv_ok);
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusPopup.dismiss();

                statusFilter = 3;
                showDialog();
                resetStatusColors();
                okView.setTextColor(getResources().getColor(R.color.green));
                statusView.setText(R.string.assignment_finish_ok);
                resetAndReload();
            }
        });

        rejectView = (TextView) statusPopupView.findViewById(R.id.tv_reject);
        rejectView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                statusPopup.dismiss();

                statusFilter = 2;
                showDialog();
                resetStatusColors();
                rejectView.setTextColor(getResources().getColor(R.color.green));
                statusView.setText(R.string.assignment_finish_reject);
                resetAndReload();
            }
        });
        //初始化状态popupwindow end

        loadTasks(true, 1);
    }

    /**
     * Only the first load sets layout state 1 before requesting; reloads keep the current list
     * visible until the response arrives.
     */
    private void loadTasks(boolean showBlankView, int mode) {
        if (showBlankView) {
            stateLayout.setState(1, false);
        }
        loadData(mode);
    }

    private void resetAndReload() {
        // The generation is bumped before anything else so an in-flight response from the old
        // filter or page is discarded. Paging then restarts at page 1 with no loaded tasks.
        requestGeneration++;
        page = 1;
        loadedTasks.clear();
        loadTasks(false, 1);
    }

    private void resetTimeColors() {
        monthView.setTextColor(getResources().getColor(R.color.black));
        weekView.setTextColor(getResources().getColor(R.color.black));
    }

    private void resetStatusColors() {
        allView.setTextColor(getResources().getColor(R.color.black));
        okView.setTextColor(getResources().getColor(R.color.black));
        rejectView.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void initData() {
        // Both header frames route taps to onClick.
        findViewById(R.id.fl_time).setOnClickListener(this);
        findViewById(R.id.fl_status).setOnClickListener(this);
    }

    @Override
    protected View initToolbar() {
        return View.inflate(activity, R.layout.activity_assignment_finish, null);
    }

    @Override
    protected View createHeaderView() {
        return View.inflate(activity, R.layout.activity_assignment_top_view, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_time:
                timePopup.showAsDropDown(anchorLayout);
                timeView.setTextColor(getResources().getColor(R.color.green));
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
                break;
            case R.id.fl_status:
                statusPopup.showAsDropDown(anchorLayout);
                statusView.setTextColor(getResources().getColor(R.color.green));
                statusView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_up, 0);
                break;
        }
    }

    /**
     * The row at index shownTasks.size() uses view type 1 and shows a footer; every other row is a
     * task.
     */
    class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new FooterViewHolder(View.inflate(activity, R.layout.recycler_view_footer, null));
            } else {
                return new TaskViewHolder(View.inflate(activity, R.layout.item_assignment_finish, null));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The footer has no data to bind.
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            } else if (holder instanceof TaskViewHolder) {
                final TaskViewHolder taskHolder = (TaskViewHolder) holder;
                final DeliveryTaskInfo task = shownTasks.get(position);

                taskHolder.orderNoView.setText(task.getOrderId() + "");
                // Status code 35 rows show the rejection time and a muted badge; every other code
                // shows the sent time and a blue badge.
                if (task.getOrderStatusCode() == 35) {
                    taskHolder.statusView.setBackgroundColor(getResources().getColor(R.color.black_transparent_20));
                    taskHolder.timeTypeView.setText(R.string.assignment_finish_time_reject);
                    taskHolder.timeView.setText(TimeUtils.getDateTime(task.getRejectionTaskTime()));
                } else {
                    taskHolder.statusView.setBackgroundColor(getResources().getColor(R.color.blue));
                    taskHolder.timeTypeView.setText(R.string.assignment_finish_time_ok);
                    taskHolder.timeView.setText(TimeUtils.getDateTime(task.getAlreadySendTaskTime()));
                }
                taskHolder.statusView.setText(task.getOrderStatus());

                taskHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssignmentDetailFinishActivity.startAction(AssignmentFinishActivity.this, taskHolder.orderLayout, task);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // This position only exists when getItemCount has added the footer row.
            if (position == shownTasks.size()) {
                return 1;
            }

            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // An empty list gets no footer even when the server reports more tasks.
            if (shownTasks == null || shownTasks.size() == 0) {
                return 0;
            }
            //下面代码只在还有更多数据可加载时为true
            if (pageInfo != null && pageInfo.getTotal() > shownTasks.size()) {
                return shownTasks.size() + 1;
            }
            return shownTasks.size();
        }

        public class TaskViewHolder extends RecyclerView.ViewHolder {
            private TextView orderNoView;
            private TextView statusView;
            private TextView timeView;
            private TextView timeTypeView;
            private LinearLayout orderLayout;

            public TaskViewHolder(View itemView) {
                super(itemView);
                orderNoView = (TextView) itemView.findViewById(R.id.tv_orderno);
                statusView = (TextView) itemView.findViewById(R.id.tv_status);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                timeTypeView = (TextView) itemView.findViewById(R.id.tv_time_type);

                orderLayout = (LinearLayout) itemView.findViewById(R.id.ll_order);
            }
        }

        public class FooterViewHolder extends RecyclerView.ViewHolder {
            public FooterViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
