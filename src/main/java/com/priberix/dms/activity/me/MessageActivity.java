/*
 * Shows the current user's messages in a paged, pull-to-refresh list. loadMessages sends pageNo,
 * PAGE_COUNT, lastMsgDate and the user id, and its callback stores the returned PageInfo, clears
 * loading, and either replaces or appends the adapter's rows. Scrolling down onto the last row
 * asks for another page only when the previous response held a full page; a swipe or the reload
 * button resets pageNo to 1. The adapter is built in registerObservers, so initViews relies on
 * that having run first. Tapping a row greys it at once, sends a read request and opens
 * MessageDetailActivity.
 */
package com.priberix.dms.activity.me;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priberix.dms.R;
import com.priberix.dms.event.MessageReadEvent;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.model.dto.MessageData;
import com.priberix.dms.model.dto.PageInfo;
import com.priberix.dms.model.param.FeedbackParam;
import com.priberix.dms.model.param.MessagePageInfoParam;
import com.priberix.dms.model.param.MessageReadReqVO;
import com.priberix.dms.model.param.MessageReqVO;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MessageActivity extends BaseContainerActivity {


    private MessageAdapter adapter;
    
    /**
     * Page number sent by the next load; it becomes 1 on refresh and is overwritten by the pageNo
     * the server returns with each non-empty result, so a scroll load asks for whatever page
     * number came back last.
     */
    private int pageNo = 1;
    private final static int PAGE_COUNT = 50;
    /**
     * Set only by the scroll listener before a load and cleared by both callbacks, so a second
     * scroll load cannot start while one is pending; refresh neither checks nor sets it.
     */
    private boolean loading = false;
    /**
     * Last response, empty ones included; it stays null until the first reply, and the scroll
     * listener does nothing until then.
     */
    private PageInfo pageInfo;
    /**
     * Starts at 0, is sent with every request and is replaced by msgDate only when a result has
     * rows; refresh leaves it unchanged.
     */
    private long lastMsgDate;

    /**
     * Integer.parseInt throws NumberFormatException if the stored user id is not numeric, before
     * any request is built.
     */
    private void loadMessages(int pageNo) {
    	PageInfo requestPage = new PageInfo(pageNo, PAGE_COUNT, lastMsgDate);
    	MessageReqVO messageReqVO = new MessageReqVO(Integer.parseInt(mApp.getUser().getUserId()));
    	MessagePageInfoParam param = new MessagePageInfoParam(requestPage, messageReqVO);
        ApiRequest request = new ApiRequest(activity, ApiEndpoints.MESSAGE_LIST.action, PageInfo.class, ApiEndpoints.MESSAGE_LIST.setParams(param), new ResultCallback<PageInfo>() {

            @Override
            public void onResult(PageInfo page) {
            	// Stored before the empty check, so an empty later page leaves data.size() at 0,
            	// which is below PAGE_COUNT, and scrolling stops requesting more.
            	pageInfo = page;
            	loading = false;
                refreshLayout.setRefreshing(false);
                // An absent or empty list counts as "no messages". On page 1 it shows
                // state 5; on later pages it only shows a toast and leaves the list unchanged.
                if(page.data == null || page.data.size() <= 0) {
                	if(MessageActivity.this.pageNo == 1) {
                		stateLayout.setState(5, true);
                	} else {
                		showToastSafe("没有更多消息了", 0);
                	}
                } else {
                	stateLayout.setState(99, true);
                	// Compares the field, not the argument: after refresh (field 1) the rows are
                	// replaced, otherwise they are appended to the existing list.
                	if (MessageActivity.this.pageNo == 1) {
                		adapter.replaceData(page.data);
                	} else {
                		adapter.appendData(page.data);
                	}
                	// Only non-empty results advance these, so an empty reply leaves the next
                	// request's page and date as they were.
                	MessageActivity.this.pageNo = pageInfo.pageNo;
                	lastMsgDate = pageInfo.msgDate;
                }
            }

            @Override
            public void onResultError(String errorCode, String message) {
                refreshLayout.setRefreshing(false);
                loading = false;
                // State 3 is the one whose view holds btn_reload; the listener is attached again
                // on every error.
                stateLayout.setState(3, true);
                stateLayout.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Shows state 1 and reloads from page 1, the same path as the first load
                        // in initViews.
                        stateLayout.setState(1, false);
                        refresh();
                    }
                });
            }
        });
        RequestManager.getInstance().send(request);
    }
    
    /**
     * Fire-and-forget: the row is already shown as read, errors are ignored, and success only
     * posts a MessageReadEvent on the default EventBus for any subscriber.
     */
    private void markRead(int messageId) {
    	FeedbackParam feedbackParam = new FeedbackParam();
    	feedbackParam.messageReadReqVO = new MessageReadReqVO();
    	feedbackParam.messageReadReqVO.messageId = messageId;
    	feedbackParam.messageReadReqVO.userId = Integer.parseInt(mApp.getUser().getUserId());
    	ApiRequest request = new ApiRequest(activity, ApiEndpoints.MESSAGE_READ.action, ApiEndpoints.MESSAGE_READ.setParams(feedbackParam), new ResultCallback() {
			@Override
			public void onResult(Object result) {
				EventBus.getDefault().post(new MessageReadEvent());
			}

			@Override
			public void onResultError(String errorCode, String message) {
				
			}
		});
    	RequestManager.getInstance().send(request);
	}

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    /**
     * Takes any Context and starts the screen with no extras; everything it shows is fetched after
     * initViews.
     */
    public static void startAction(Context activity) {
        Intent intent = new Intent(activity, MessageActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected View createContainerView() {
        return View.inflate(activity, R.layout.activity_message, null);
    }

    @Override
    protected void loadData(int reqCode) {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle("消息中心");
    }

    @Override
    protected void registerObservers() {
    	// The adapter must exist here because initViews passes it to the RecyclerView and the load
    	// callbacks write into it.
    	adapter = new MessageAdapter();
    }

    @Override
    protected void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        refreshLayout.setColorSchemeResources(R.color.green);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            	refresh();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv);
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
            	// Skips while a page is pending or before the first response, so bottom detection
            	// never reads a null pageInfo.
            	if(loading) {
            		return;
            	}
            	if (pageInfo == null || pageInfo.data == null) {
            		return;
            	}
            	
            	
            	
				int lastPosition = layoutManager.findLastVisibleItemPosition();
				int totalItemCount = layoutManager.getItemCount();
				
				Logger.e("MessageActivity", "lastPosition = " + lastPosition + " totalItemCount = " + totalItemCount);
				Logger.e("MessageActivity", "mPageInfo.data.size() = " + pageInfo.data.size() + " PAGE_COUNT = " + PAGE_COUNT);
				//判断滑动到底部
                if (dy > 0 && lastPosition >= totalItemCount - 1) {
                	// Example with PAGE_COUNT 50: a last reply of 50 rows loads again; a reply of
                	// 30 sends nothing and toasts only when the adapter's count equals
                	// pageInfo.total, e.g. 80 of 80.
                	if(pageInfo.data.size() >= PAGE_COUNT) {
                		loading = true;
                		loadMessages(pageNo);
                	} else {
                		if(totalItemCount == pageInfo.total) {
                			showToastSafe("当前没有更多的消息", 0);
                		}
                	}
                }
            }
        });
        
        // State 1 is shown during the very first load; the success callback switches to 5 or 99
        // and the error one to 3.
        stateLayout.setState(1, false);
        loadMessages(pageNo);
    }
    
    /**
     * Resets only pageNo, so the result replaces the list; loading is not set, so a scroll load
     * may still run at the same time.
     */
    private void refresh() {
    	pageNo = 1;
    	loadMessages(pageNo);
	}

	@Override
	protected void initData() {
	}

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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
    
    class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        /**
         * Rows in display order, changed only by replaceData and appendData, each of which redraws
         * the whole list.
         */
        private List<MessageData> data = new ArrayList<>();
        
        private void replaceData(List<MessageData> dataList) {
            data.clear();
            data.addAll(dataList);
            notifyDataSetChanged();
        }

        private void appendData(List<MessageData> dataList) {
            int positionStart = data.size();
            data.addAll(dataList);
            notifyDataSetChanged();
        }
        
        @Override
        public int getItemCount() {
            return data.size();
        }

        @Override
        public MessageViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return new MessageViewHolder(View.inflate(activity, R.layout.item_message, null));
        }

        @Override
        public void onBindViewHolder(final MessageViewHolder holder, final int position) {
            final MessageData item = data.get(position);
            holder.titleView.setText(item.title);
            // INVISIBLE rather than GONE keeps the flag's space, so titles line up whether or not
            // a message is flagged.
            holder.flagView.setVisibility(item.importantStatus == 0 ? View.INVISIBLE : View.VISIBLE);
            holder.flagView.setText(item.getImportantStatus());
            holder.timeView.setText("发布时间：" + item.getPushTime());

            // readStatus 0 means unread: black title and time with a green flag; any other value
            // turns all three grey (0xff888888).
            if(item.getReadStatus() == 0) {
            	holder.titleView.setTextColor(0xff000000);
            	holder.flagView.setTextColor(getResources().getColor(R.color.green));
            } else {
            	holder.titleView.setTextColor(0xff888888);
            	holder.flagView.setTextColor(0xff888888);
            }
            holder.timeView.setTextColor(item.getReadStatus() == 0 ? 0xff000000 : 0xff888888);
            
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickUtils.avoidDuplicateSubmit(v);
                    // Marked read locally before the server replies, so the row turns grey at once
                    // even if markRead later fails.
                    item.readStatus = 1;
                    adapter.notifyDataSetChanged();
                    markRead(item.id);//标记为已读状态
                    MessageDetailActivity.startAction(activity, data.get(position));
                }
            });
        }

        public class MessageViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private TextView timeView;
            private TextView flagView;

            public MessageViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.tv_title);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                flagView = (TextView) itemView.findViewById(R.id.tv_flag);

            }
        }
    }
}
