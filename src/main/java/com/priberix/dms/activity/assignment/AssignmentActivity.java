/*
 * Shows the courier's claimable delivery tasks, lets each one be opened, bound to a box, hung up
 * or navigated to, and confirms all eligible ones in one batch request. loadData fills the shared
 * taskInfos list, and updateOrderIds derives from it the orderIds sent by confirmAll and the
 * hasTimeout flag used for pick-up order. OrderAdapter renders taskInfos and registers per-row
 * countdown timers in the activity's countDownTimers map, which onDestroy cancels.
 * registerObservers must run before initViews, because initViews attaches the adapter and uses
 * orderIds created there.
 */
package com.priberix.dms.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.activity.helper.CountDownHelper;
import com.priberix.dms.activity.delivery.DeliveryMapActivity;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.events.RefreshEvent;
import com.priberix.dms.manager.BlockOrderManager;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.util.DialogUtils;
import com.priberix.dms.util.OrderTypeUtils;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.dto.AssignmentDetail;
import com.priberix.dms.model.dto.BatchConfirmTaskResponse;
import com.priberix.dms.model.dto.ConfirmTaskResponse;
import com.priberix.dms.model.dto.TaskTakeList;
import com.priberix.dms.model.dto.TaskTakeListInfo;
import com.priberix.dms.model.param.AssignmentDetailParam;
import com.priberix.dms.model.param.AssignmentParam;
import com.priberix.dms.model.param.BatchGoodsConfirmParam;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ErrorCallback;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.widget.VIPTagView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 领取配送单
 */
public class AssignmentActivity extends BaseContainerActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    private Button allButton;
    /**
     * Order ids eligible for the batch confirm: rows that are not marked unconfirmable (isConfirm
     * -1) and do not need box binding (isBinding 1); rebuilt from taskInfos after every successful
     * load.
     */
    private List<Long> orderIds;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    /**
     * First task of the latest non-empty load; when hasTimeout is set, only this row may be
     * opened. It is the same object as the first element added to taskInfos, so that row matches
     * it in the click check.
     */
    private TaskTakeListInfo firstTaskInfo;
    /**
     * Shared with CountDownHelper for every bound row; created in the OrderAdapter constructor and
     * swept by cancelAllTimers on destroy.
     */
    private SparseArray<CountDownTimer> countDownTimers;
    /**
     * True when any loaded task has an orderTimeoutSeconds other than -1, which forces pick-up in
     * list order.
     */
    boolean hasTimeout = false;

    /**
     * Hang-up flow started by a long press: the chosen option index plus one is sent as the
     * reason, so the first option sends 1 and the second sends 2. Both success and error reload
     * the list; on error the reload waits until the message dialog is confirmed.
     */
    private void showHangupReasonDialog(TaskTakeListInfo task) {
        DialogUtils.showCommonSingleSelectDialog(this, "请选择挂单原因", new String[]{"地址不符", "货架无货"}, new DialogUtils.OnItemSelectListener() {
            @Override
            public void onSelect(int position) {
                showDialogNoCancel();
                // The blocking dialog opened before this call is dismissed in both onAError and
                // onANext; onAComplete does nothing.
                CountDownHelper.hangupOrder(task.orderId, position + 1, new ErrorCallback<Integer>() {
                    @Override
                    public void onAComplete() {
                    }

                    @Override
                    public void onAError(@NotNull String message, @NotNull String code) {
                        dismissDialog();
                        DialogUtils.showCommonSingleDialog(AssignmentActivity.this, "提示", message, "确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadData(1);
                            }
                        });
                    }

                    @Override
                    public void onANext(@Nullable Integer integer, @NotNull String message) {
                        dismissDialog();
                        loadData(1);
                    }
                });
            }
        }, null);
    }

    /**
     * 根据任务列表刷新订单id列表
     */
    private void updateOrderIds(List<TaskTakeListInfo> orderInfos) {
        // A null list returns early, so orderIds and hasTimeout keep the values from the
        // previous load.
        if (orderIds == null || orderInfos == null) {
            return;
        }

        // The same list object is reused and refilled in place, so confirmAll and onClick always
        // read the current ids.
        if (orderIds.size() > 0) {
            orderIds.clear();
        }
        // 是否存在倒计时
        boolean hasCountDown = false;

        // Example: A (isConfirm 0, isBinding 0, timeout -1), B (isConfirm -1, timeout -1), C
        // (isBinding 1, timeout 120) yield orderIds [A] and hasTimeout true, because C has a
        // countdown.
        for (TaskTakeListInfo order : orderInfos) {
            if (order.isConfirm != -1 && order.isBinding != 1) {
                orderIds.add(order.orderId);
            }
            if (order.orderTimeoutSeconds != -1) {
                hasCountDown = true;
            }
        }
        hasTimeout = hasCountDown;
    }

    /**
     * Fetches the task detail for one order and opens the box-binding screen with its taskInfo.
     * The context is cast to BaseActivity on error, so callers must pass a BaseActivity.
     */
    public static void gotoBoxBinding(long orderId, final Context context) {
        ApiRequest<AssignmentDetail> orderDetail = new ApiRequest<AssignmentDetail>(context,
                ApiEndpoints.assignmentDetail.url, AssignmentDetail.class,
                ApiEndpoints.assignmentDetail.setParams(new AssignmentDetailParam(orderId + "")),
                new ResultCallback<AssignmentDetail>() {
                    @Override
                    public void onResult(AssignmentDetail response) {
                        BindBoxActivity.startAction(context, response.taskInfo);
                    }

                    @Override
                    public void onResultError(String errMsg, String errCode) {
                        // Error code 23004 gets the dedicated cancellation dialog; any other error
                        // is toasted with its code appended, e.g. "message(500)".
                        if ("23004".equals(errCode)) {
                            DialogUtils.showAssignmentCancelDialog((BaseActivity) context, errMsg);
                        } else {
                            ((BaseActivity) context).showToastSafe(errMsg + "(" + errCode + ")", Toast.LENGTH_SHORT);
                        }
                    }
                });
        RequestManager.getInstance().send(orderDetail);
    }

    /**
     * 一键确认取件
     */
    private void confirmAll() {
        // Sends every id in orderIds in one batch request; with no eligible ids it does nothing
        // and shows no dialog.
        if (orderIds != null && orderIds.size() > 0) {
            showDialog();
            ApiRequest<BatchConfirmTaskResponse> confirmAll = new ApiRequest<BatchConfirmTaskResponse>(activity, ApiEndpoints.batchConfirm.url,
                    BatchConfirmTaskResponse.class, ApiEndpoints.batchConfirm.setParams(
                    new BatchGoodsConfirmParam(orderIds)), new ResultCallback<BatchConfirmTaskResponse>() {
                @Override
                public void onResult(BatchConfirmTaskResponse response) {
                    dismissDialog();
                    List<ConfirmTaskResponse> taskList = response.taskList;
                    if (taskList != null && taskList.size() > 0) {
                        // taskInfos larger than orderIds means some rows were left out as
                        // unconfirmable or needing binding, so the binding tip is shown instead of
                        // the success toast. A returned taskList shorter than orderIds with equal
                        // list sizes shows neither toast.
                        if (taskInfos.size() != orderIds.size()) {
                            showToastSafe("请先在我的工具里绑定保温箱与温控器或确认保温箱或温控器未绑定订单", Toast.LENGTH_SHORT);
                        } else if (taskList.size() == orderIds.size()) {
                            showToastSafe(R.string.all_receipt_succ, Toast.LENGTH_LONG);
                        }
                        // Only a non-empty taskList reaches this; an empty one just closes the
                        // progress dialog, without clearing ids or reloading.
                        orderIds.clear();
                        loadData(0);
                        // Broadcast after the reload is started so other screens can refresh their
                        // delivery counts.
                        sendBroadcast(new Intent("com.priberix.dms.delivery_num_changed"));
                    }
                }

                @Override
                public void onResultError(String errMsg, String errCode) {
                    dismissDialog();
                    showToastSafe(errMsg, Toast.LENGTH_LONG);
                }
            });
            RequestManager.getInstance().send(confirmAll);
        }
    }

    /**
     * Starts at 1; the shown code only resets it to 1 or lowers it while above 1, so every
     * successful load replaces taskInfos rather than appending.
     */
    private int pageIndex = 1;
    private List<TaskTakeListInfo> taskInfos = new ArrayList<>();
    /**
     * Set while a pull-to-refresh load is running so a second pull does not start another request.
     */
    private boolean refreshing = false;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, AssignmentActivity.class));
    }

    /**
     * Requests the whole assignment list in one page sorted with sortord 2, then rebuilds
     * taskInfos, orderIds, firstTaskInfo and the empty or content state. Called from onResume,
     * pull-to-refresh, the event bus, the reload button and after confirm or hang-up.
     */
    @Override
    protected void loadData(final int getDataType) {
        showDialogNoCancel();
        AssignmentParam param = new AssignmentParam();
        param.sortord = 2;
        param.pageNum = pageIndex + "";
        // Integer.MAX_VALUE as page size ("2147483647") asks for all tasks in a single page, which
        // is why paging never advances.
        param.pageSize = Integer.MAX_VALUE + "";
        ApiRequest<TaskTakeList> taskTakeListApiRequest = new ApiRequest<TaskTakeList>(activity,
                ApiEndpoints.assignmentList.url, TaskTakeList.class,
                ApiEndpoints.assignmentList.setParams(param),
                new ResultCallback<TaskTakeList>() {

                    @Override
                    public void onResult(TaskTakeList response) {
                        dismissDialog();
                        refreshLayout.setRefreshing(false);
                        refreshing = false;

                        List<TaskTakeListInfo> orderInfos = response.taskList;
                        if (orderInfos != null) {
                            if (!orderInfos.isEmpty()) {
                                // An empty list leaves firstTaskInfo at its previous value, but
                                // taskInfos is cleared and the no-data state is shown.
                                firstTaskInfo = orderInfos.get(0);
                            }
                            // With pageIndex 1 the old rows are dropped before adding, so a reload
                            // does not duplicate tasks.
                            if (pageIndex == 1) {
                                taskInfos.clear();
                            }

                            taskInfos.addAll(orderInfos);
                            updateOrderIds(taskInfos);
                        }

                        // 99: 有内容, 5: 无数据
                        stateLayout.setState(taskInfos != null && taskInfos.size() > 0 ?
                                99 : 5, true);
                        adapter.notifyDataSetChanged();
                        recyclerView.scheduleLayoutAnimation();
                    }

                    @Override
                    public void onResultError(String errMsg, String errCode) {
                        dismissDialog();
                        // Lowers the page on failure so a retry asks for the same page; on page 1
                        // it stays at 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        refreshLayout.setRefreshing(false);
                        refreshing = false;
                        stateLayout.setState(3, false);
                        // The error state's reload button is rewired on each failure; it switches
                        // back to state 1 and reloads.
                        stateLayout.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                stateLayout.setState(1, false);
                                Logger.d("AssignmentActivity", "refreshData 6");
                                loadData(0);
                            }
                        });
                    }
                });
        RequestManager.getInstance().send(taskTakeListApiRequest);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.assignment_title);
    }

    @Override
    protected void registerObservers() {
        // Created here rather than in initViews because initViews attaches the adapter to the
        // RecyclerView.
        orderIds = new ArrayList<>();
        adapter = new OrderAdapter();
    }

    @Override
    protected void initViews() {
        allButton = (Button) findViewById(R.id.btnAll);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() { //下拉刷新
                // A pull during a running refresh only hides the spinner; otherwise the list
                // restarts from page 1.
                if (refreshing) {
                    refreshLayout.setRefreshing(false);
                } else {
                    pageIndex = 1;
                    refreshing = true;
                    loadData(0);
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        stateLayout.setState(1, false);
    }

    @Override
    protected void initData() {
        allButton.setOnClickListener(this);
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_assignment, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RefreshEvent event) {
        Logger.d("AssignmentActivity", "onBusEvent");
        // Reloads on the main thread whenever any RefreshEvent is posted while this activity is
        // registered.
        if (event instanceof RefreshEvent) {
            loadData(0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events reach the activity for
        // its whole lifetime, also while in the background.
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receipt, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen returns to the foreground, e.g. after a detail or binding
        // screen closes, so confirmed or bound tasks drop off the list.
        loadData(0);
    }

    @Override
    protected void onDestroy() {
        // Both steps sit in one try so a failing unregister skips timer cancellation but still
        // lets super.onDestroy run.
        try {
            EventBus.getDefault().unregister(this);
            if (adapter != null) {
                adapter.cancelAllTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.m_receipt) {
            // Missing partner configs are treated as a failed resource load;
            // receivePackageAvailable 0 means the receipt feature is not enabled.
            if (app.getPartnerConfigs() == null) {
                showToastSafe("网络错误，资源加载失败，请退出app重试", Toast.LENGTH_SHORT);
            } else if (app.getPartnerConfigs().receivePackageAvailable == 0) {
                showToastSafe(R.string.common_no_open_config, Toast.LENGTH_SHORT);
            } else {
                // ClickUtils.isFastClick with 2000 blocks a second open of the receipt screen from
                // repeated taps.
                if (!ClickUtils.isFastClick(2000)) {
                    //防重复点击
                    AssignmentReceipterActivity.startAction(this);
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAll) {
            Logger.d("AssignmentActivity", "全部确认取件");
            ClickUtils.avoidDuplicateSubmit(v);
            // The confirm dialog appears only when there are eligible ids. If tasks exist but none
            // is eligible, a binding tip is shown instead; with no tasks at all the button does
            // nothing.
            if (orderIds != null && orderIds.size() > 0) {
                DialogUtils.showNewCommonDialog(this, "", getString(R.string.all_sure_receipt_really), "取消", "确定",
                        null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmAll();
                            }
                        });
            } else if (taskInfos.size() > 0) {
                showToastSafe(R.string.assignment_bind_cool_tips, Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Binds taskInfos rows; getItemCount reads the activity list directly, so every change to
     * taskInfos must be followed by notifyDataSetChanged, as loadData does.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.ViewHolder> {
        public OrderAdapter() {
            // Creates the activity-level timer map here, so it exists as soon as the adapter does,
            // before any row is bound.
            countDownTimers = new SparseArray<>();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(activity, R.layout.item_assignment, null);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // The divider above a row is hidden only for the first row.
            holder.lineTop.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            final TaskTakeListInfo info = taskInfos.get(position);
            TextView countTimeTv = holder.countTimeView;
            // Hands the holder's current timer and the shared timer map to CountDownHelper and
            // keeps the returned timer on the holder, so a recycled holder passes its previous
            // timer back on the next bind.
            holder.countDownTimer = CountDownHelper.setupCountDownView(getResources().getString(R.string.cancel_count_down_prefix), info, null, countDownTimers, info.orderTimeoutSeconds,
                    countTimeTv, holder.countDownTimer);
            holder.orderNoView.setText("" + info.orderId);
            final boolean showInvoice = info.invoiceInfo != null;
            holder.invoiceView.setVisibility(showInvoice ? View.VISIBLE : View.GONE);
            holder.communityView.setVisibility(OrderTypeUtils.isCommunityPatchwork(info.tradeType) ? View.VISIBLE : View.GONE);
            if (AppUtils.isEmpty(info.storageTypeName)) {
                holder.temperatureView.setVisibility(View.GONE);
            } else {
                holder.temperatureView.setText(info.storageTypeName);
                holder.temperatureView.setVisibility(View.VISIBLE);
            }

            holder.orderOriginView.setVisibility(OrderTypeUtils.isOrderPlacementAndCompanyGroupPurchase(info.orderOrigin, info.tradeType) ?
                    View.VISIBLE : View.GONE);

            holder.nameView.setText(info.erpStoreName);
            holder.phoneView.setText(info.erpStoreTel);
            holder.locationView.setText(info.erpStoreAddr);

            if (OrderTypeUtils.isNotVIP(info.cusLevel)) {
                holder.vipTagView.setVisibility(View.GONE);
            } else {
                holder.vipTagView.setVisibility(View.VISIBLE);
                holder.vipTagView.setData(info.cusLevelName, info.cusLevelImg);
            }

            boolean show = !TextUtils.isEmpty(info.shelfNum);
            if (show) {
                holder.inventoryLayout.setVisibility(View.VISIBLE);
                holder.inventoryView.setText(info.shelfNum);
            } else {
                holder.inventoryLayout.setVisibility(View.GONE);
            }

            show = !TextUtils.isEmpty(info.roadAreaName);
            if (show) {
                holder.routeLayout.setVisibility(View.VISIBLE);
                holder.routeView.setText(info.roadAreaName);
            } else {
                holder.routeLayout.setVisibility(View.GONE);
            }

            show = !TextUtils.isEmpty(info.groupCode);
            if (show) {
                holder.deliveryNoLayout.setVisibility(View.VISIBLE);
                holder.deliveryNoView.setText(info.groupCode);
            } else {
                holder.deliveryNoLayout.setVisibility(View.GONE);
            }

            // Each branch sets both text and visibility, so a recycled row never keeps the "终止配送"
            // label of a previous order. An order blocked by intercept or by BlockOrderManager
            // (looked up by orderId as a string) always shows that label.
            show = (info.intercept != 0) || BlockOrderManager.getInstance().getBlockOrderList().contains(info.orderId + "");
            if (show) {
                holder.unconfirmableView.setVisibility(View.VISIBLE);
                holder.unconfirmableView.setText("终止配送");
            } else {
                holder.unconfirmableView.setText(R.string.unconfirmable);
                // Without a block, the default unconfirmable label shows only for isConfirm -1,
                // the same rows updateOrderIds leaves out of the batch.
                holder.unconfirmableView.setVisibility(info.isConfirm == -1 ? View.VISIBLE : View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.avoidDuplicateSubmit(v);
                    // When any task has a countdown, only firstTaskInfo can be opened; tapping any
                    // other row only shows the pick-up-in-order message.
                    if (hasTimeout && !info.equals(firstTaskInfo)) {
                        DialogUtils.showCommonSingleDialog(AssignmentActivity.this, "提示", "请按顺序取件哦", "确认", null);
                    } else {
                        // Rows with isBinding 1 open box binding through the detail request; all
                        // others open the detail screen, with the invoice flag computed at bind
                        // time.
                        if (info.isBinding == 1) {
                            gotoBoxBinding(info.orderId, activity);
                        } else {
                            holder.invoiceView.setVisibility(showInvoice ? View.VISIBLE : View.GONE);
                            AssignmentDetailActivity.startAction(AssignmentActivity.this, info.orderId, showInvoice);
                        }
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    // Long press is available on every row, without the pick-up order check used
                    // for taps.
                    showHangupReasonDialog(info);

                    // Returning true reports the long press as consumed.
                    return true;
                }
            });
            holder.locationNaviLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeliveryTaskInfo deliveryTaskInfo = toDeliveryTaskInfo(info);
                    DeliveryMapActivity.startAction(activity, deliveryTaskInfo, false);
                }
            });
        }

        /**
         * Copies the fields the map screen needs into a new DeliveryTaskInfo; fields such as
         * groupCode, storageTypeName and the VIP level are not carried over.
         */
        @NonNull
        private DeliveryTaskInfo toDeliveryTaskInfo(TaskTakeListInfo info) {
            DeliveryTaskInfo deliveryTaskInfo = new DeliveryTaskInfo();
            deliveryTaskInfo.setOrderId(info.orderId);
            deliveryTaskInfo.setOrderStatus(info.orderStatus);
            deliveryTaskInfo.setOrderStatusCode(info.orderStatusCode);
            deliveryTaskInfo.setInvoiceInfo(info.invoiceInfo);
            deliveryTaskInfo.setErpStoreId(info.erpStoreId);
            deliveryTaskInfo.setErpStoreName(info.erpStoreName);
            deliveryTaskInfo.setErpStoreTel(info.erpStoreTel);
            deliveryTaskInfo.setErpStoreAddr(info.erpStoreAddr);
            deliveryTaskInfo.setErpStoreAddrLat(info.erpStoreAddrLat);
            deliveryTaskInfo.setErpStoreAddrLon(info.erpStoreAddrLon);
            deliveryTaskInfo.setShelfNum(info.shelfNum);
            deliveryTaskInfo.setRoadAreaName(info.roadAreaName);
            deliveryTaskInfo.setVenderId(info.venderId);
            deliveryTaskInfo.setOrderTimeoutSeconds(info.orderTimeoutSeconds);
            deliveryTaskInfo.setIsBinding(info.isBinding);
            return deliveryTaskInfo;
        }

        @Override
        public int getItemCount() {
            return taskInfos.size();
        }

        /**
         * Cancels every timer in the shared map but leaves the entries in place; a missing map is
         * ignored.
         */
        public void cancelAllTimers() {
            if (countDownTimers == null) {
                return;
            }
            CountDownTimer timer;
            Log.e("TAG", "size :  " + countDownTimers.size());
            // Walks the SparseArray by index and reads each timer through keyAt, so the keys do
            // not need to be contiguous.
            for (int i = 0, length = countDownTimers.size(); i < length; i++) {
                timer = countDownTimers.get(countDownTimers.keyAt(i));
                if (timer != null) {
                    timer.cancel();
                }
            }
        }

        /**
         * Caches every child view of one row once at creation, so binding only sets text and
         * visibility.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView orderNoView, nameView, phoneView, locationView, invoiceView, unconfirmableView;
            private TextView temperatureView;
            private TextView communityView;
            private TextView orderOriginView;
            private LinearLayout locationNaviLayout, itemLayout;
            private View lineTop;
            private TextView countTimeView;
            /**
             * Public and reassigned on each bind with the timer CountDownHelper returns, so the
             * holder always refers to the timer of its currently bound order.
             */
            public CountDownTimer countDownTimer;
            private TextView routeView;
            private View routeLayout;
            private View deliveryNoLayout;
            private TextView deliveryNoView;
            private View inventoryLayout;
            private TextView inventoryView;
            private VIPTagView vipTagView;

            public ViewHolder(View itemView) {
                super(itemView);
                lineTop = itemView.findViewById(R.id.line_top);
                orderNoView = (TextView) itemView.findViewById(R.id.tv_orderno);
                countTimeView = (TextView) itemView.findViewById(R.id.tv_count_time);
                invoiceView = (TextView) itemView.findViewById(R.id.tv_invoice);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
                locationView = (TextView) itemView.findViewById(R.id.tv_location);
                unconfirmableView = (TextView) itemView.findViewById(R.id.tv_unconfirmable);
                locationNaviLayout = (LinearLayout) itemView.findViewById(R.id.ll_location_navi);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item_ass_order);
                inventoryView = (TextView) itemView.findViewById(R.id.tv_inventory);
                inventoryLayout = itemView.findViewById(R.id.inventory);
                deliveryNoView = (TextView) itemView.findViewById(R.id.tv_delivery_no);
                deliveryNoLayout = itemView.findViewById(R.id.ll_delivery_no);
                routeLayout = itemView.findViewById(R.id.ll_route);
                routeView = (TextView) itemView.findViewById(R.id.tv_route);
                vipTagView = (VIPTagView) itemView.findViewById(R.id.vip_tv);
                temperatureView = (TextView) itemView.findViewById(R.id.tv_temperature);
                communityView = (TextView) itemView.findViewById(R.id.tv_community_purchase);
                orderOriginView = (TextView) itemView.findViewById(R.id.tv_order_origin);
            }
        }
    }
}
