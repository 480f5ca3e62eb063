/*
 * Shows the current user's messages in a paged list, fetched 50 at a time, with pull-to-refresh,
 * load-more on scroll, and tap-to-open. loadPage builds each request from pageNo and msgDate. Its
 * callback stores the response in pageInfo, replaces the rows when pageNo is 1 or appends them
 * otherwise, and then adopts the server's pageNo and msgDate for the next call. The scroll
 * listener reads pageInfo and the loading flag to decide when to ask for more. Tapping a row greys
 * it locally, sends a read request whose success posts DeliverJsonBody on EventBus, and opens
 * MessageDetailActivity.
 */
package com.priberix.dms.ui.activity.individual;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.priberix.dms.R;
import com.priberix.dms.log.Logger;
import com.priberix.dms.model.dto.MessageData;
import com.priberix.dms.model.dto.PageInfo;
import com.priberix.dms.model.param.FeedbackParam;
import com.priberix.dms.model.param.MessagePageInfoParam;
import com.priberix.dms.model.param.MessageReadReqVO;
import com.priberix.dms.model.param.MessageReqVO;
import com.priberix.dms.net.request.RequestBuilder;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.net.request.ResultCallback;
import com.priberix.dms.d.network.request.RequestFactory;
import com.priberix.dms.ui.base.BaseContainerActivity;
import com.priberix.dms.ui.base.state.StateLayout;
import com.priberix.dms.util.ClickUtil;
import com.priberix.dms.wrapper.DeliverJsonBody;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseContainerActivity {
    private MessageAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the last response received; the scroll listener uses its data size and total to judge
     * whether another page exists. It stays null until the first response arrives, and while it is
     * null scrolling triggers nothing.
     */
    private PageInfo pageInfo;
    /**
     * Page sent on the next request. After each non-empty response it becomes the server's
     * returned pageNo. refresh resets it to 1.
     */
    private int pageNo = 1;
    /**
     * Starts at 0 and is sent with every page request. It takes the response's value after each
     * non-empty page, and refresh does not reset it.
     */
    private long msgDate;//服务端返回信息时间
    private RecyclerView recyclerView;
    /**
     * Set only when the scroll listener starts a load and cleared in both callbacks, so scrolling
     * cannot start a second load-more while one is pending. The initial load and refresh do not
     * set it.
     */
    private boolean loading = false;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, MessageActivity.class));
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_message, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(getString(R.string.hint_msg_center));
    }

    @Override
    protected void initView() {
        adapter = new MessageAdapter();
    }

    @Override
    protected void initContent() {
        refreshLayout = findViewById(R.id.srl);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView = findViewById(R.id.rv);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Load-more fires only on a downward scroll (dy > 0) with the last row visible. A
                // full previous page means more may exist, so the next page is requested. For
                // example, with 50 rows shown and 50 items in the last page, lastPosition 49 >= 49
                // triggers loadPage. A shorter page, with the row count equal to total, means the
                // end was reached, and a toast says so.
                if (loading) {
                    return;
                }
                if (pageInfo == null || pageInfo.data == null) {
                    return;
                }
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();
                Logger.e("MessageActivity", "lastPosition = " + lastPosition + " totalItemCount = " + totalItemCount);
                Logger.e("MessageActivity",
                        "mPageInfo.data.size() = " + pageInfo.data.size() + " PAGE_COUNT = 50");
                //上拉加载
                if (dy > 0) {
                    if (lastPosition >= totalItemCount - 1) {
                        if (pageInfo.data.size() >= 50) {
                            //满一页
                            loading = true;
                            loadPage(pageNo);
                        } else if (totalItemCount == pageInfo.total) {
                            //不满一页
                            showToastSafe(R.string.hint_no_more_msg, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
        // Only the first request shows the full-screen loading state; later loads keep the list
        // visible.
        stateLayout.setState(StateLayout.STATE_LOADING, false);
        loadPage(pageNo);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRetry(int type) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Resetting pageNo to 1 makes the callback replace the rows instead of appending them. msgDate
     * keeps its last value.
     */
    private void refresh() {
        pageNo = 1;
        loadPage(pageNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The parameter shadows the field. The callback decides between replace and append by the
     * field, not by the page that was requested. The page size of 50 here must match the 50
     * checked in the scroll listener.
     */
    private void loadPage(int pageNo) {
        PageInfo pageInfo = new PageInfo(pageNo, 50, msgDate);
        MessageReqVO messageReqVO = new MessageReqVO(app.getUserInfo().getUserId());
        MessagePageInfoParam pageInfoParam = new MessagePageInfoParam(pageInfo, messageReqVO);
        RequestBuilder rb = new RequestBuilder(activity,
                "https://open.api.example/app/proxy",
                PageInfo.class,
                RequestFactory.MessagePageRequest.setParams(pageInfoParam),
                new ResultCallback<PageInfo>() {
                    @Override
                    public void onResult(PageInfo pageInfo) {
                        // Stored first, even for an empty page, so the scroll listener judges by
                        // the latest response.
                        MessageActivity.this.pageInfo = pageInfo;
                        loading = false;
                        refreshLayout.setRefreshing(false);
                        // A null or empty page shows the empty state on page 1. On any other page
                        // it shows only a toast, and the rows already listed remain.
                        if (pageInfo.data == null || pageInfo.data.size() <= 0) {
                            if (MessageActivity.this.pageNo == 1) {
                                stateLayout.setState(StateLayout.STATE_EMPTY, true);
                            } else {
                                //已经加载过了
                                showToastSafe(R.string.hint_no_more_msg, Toast.LENGTH_SHORT);
                            }
                        } else {
                            stateLayout.setState(StateLayout.STATE_LOADED, true);
                            // Page 1 replaces the rows (on the initial load or a refresh); any
                            // other page appends to them.
                            if (MessageActivity.this.pageNo == 1) {
                                adapter.replaceData(pageInfo.data);
                            } else {
                                adapter.appendData(pageInfo.data);
                            }
                            // The server's pageNo is adopted as it is for the next request;
                            // nothing in this class increments it.
                            MessageActivity.this.pageNo = pageInfo.pageNo;
                            MessageActivity.this.msgDate = pageInfo.msgDate;
                        }
                    }

                    @Override
                    public void onResultError(String message, String code) {
                        // Any error shows the error state with the server's message. Its reload
                        // button shows the loading state and calls refresh, so a retry restarts
                        // from page 1.
                        refreshLayout.setRefreshing(false);
                        loading = false;
                        stateLayout.setErrorInfo(message);
                        stateLayout.setState(StateLayout.STATE_ERROR, true);
                        stateLayout.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //重新请求会出现加载中状态
                                stateLayout.setState(StateLayout.STATE_LOADING, false);
                                refresh();
                            }
                        });
                    }
                });
        RequestManager.getInstance().send(rb);
    }

    /**
     * Reports one message as read for the current user. On success it posts DeliverJsonBody on the
     * default EventBus. The error callback does nothing, so the row stays grey locally either way.
     */
    private void markAsRead(int messageId) {
        FeedbackParam feedbackParam = new FeedbackParam();
        feedbackParam.messageReadReqVO = new MessageReadReqVO();
        feedbackParam.messageReadReqVO.messageId = messageId;
        feedbackParam.messageReadReqVO.userId = app.getUserInfo().getUserId();
        RequestBuilder rb = new RequestBuilder(activity,
                "https://open.api.example/app/proxy",
                RequestFactory.FeedbackRequest.setParams(feedbackParam),
                new ResultCallback() {
                    @Override
                    public void onResult(Object result) {
                        EventBus.getDefault().post(new DeliverJsonBody());
                    }

                    @Override
                    public void onResultError(String message, String code) {

                    }
                });
        RequestManager.getInstance().send(rb);
    }

    /**
     * Keeps its own list of rows. replaceData and appendData add the response's items to that list
     * and redraw every row.
     */
    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        private List<MessageData> messages = new ArrayList<MessageData>();

        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent,
                                                    int viewType) {
            // Inflated against the list, so the row keeps its full width.
            return new MessageViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false));
        }

        @Override
        public void onBindViewHolder(final MessageViewHolder viewHolder, final int position) {
            final MessageData data = messages.get(position);
            viewHolder.titleView.setText(data.title);
            // INVISIBLE rather than GONE hides the flag while keeping its space in the row.
            if (data.importantStatus == 0) {
                viewHolder.flagView.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.flagView.setVisibility(View.VISIBLE);
            }
            viewHolder.flagView.setText(data.getImportantStatus());
            viewHolder.timeView.setText(MessageActivity.this.getString(R.string.hint_publish_time)
                    + data.getPushTime());
            // A readStatus of 0 means unread and is drawn in black with a green flag; any other
            // value greys the whole row.
            if (data.getReadStatus() == 0) {
                viewHolder.titleView.setTextColor(Color.BLACK);
                viewHolder.flagView
                        .setTextColor(getResources().getColor(R.color.green));
                viewHolder.timeView.setTextColor(Color.BLACK);
            } else {
                viewHolder.titleView.setTextColor(Color.GRAY);
                viewHolder.flagView.setTextColor(Color.GRAY);
                viewHolder.timeView.setTextColor(Color.GRAY);
            }
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtil.avoidDuplicateSubmit(v);
                    // The row is greyed at once by setting readStatus to 1 and redrawing, before
                    // markAsRead reaches the server. The detail screen then opens with this
                    // message.
                    data.readStatus = 1;
                    adapter.notifyDataSetChanged();
                    markAsRead(data.id);
                    MessageDetailActivity.startAction(activity, messages.get(position));
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }

        private void replaceData(List<MessageData> messages) {
            this.messages.clear();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }

        private void appendData(List<MessageData> messages) {
            int start = this.messages.size();
            this.messages.addAll(messages);
            notifyDataSetChanged();
        }

        /**
         * Looks up the three text views of item_message once per holder, so binding does not
         * search for them again.
         */
        public class MessageViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView timeView;
            private TextView flagView;

            public MessageViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.tv_title);
                timeView = (TextView) view.findViewById(R.id.tv_time);
                flagView = (TextView) view.findViewById(R.id.tv_flag);
            }
        }
    }
}
