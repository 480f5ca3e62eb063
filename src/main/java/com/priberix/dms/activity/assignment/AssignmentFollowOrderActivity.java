/*
 * Shows the flow history of one order in a pull-to-refresh list. startAction passes the order id
 * as the "id" extra, and onCreate reads it into orderId. initViews builds the list and makes the
 * first loadData call. loadData posts an ORDER_FLOW request for that id. On success the returned
 * entries are reversed and handed to the adapter, an empty result sets the state layout to code 5,
 * and a failure shows the error state, whose reload button calls loadData again; every load is a
 * full reload.
 */
package com.priberix.dms.activity.assignment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.priberix.dms.R;
import com.priberix.dms.adapter.FollowOrderAdapter;
import com.priberix.dms.bean.OrderFlowInfo;
import com.priberix.dms.bean.OrderFlowResponse;
import com.priberix.dms.common.BaseContainerActivity;
import com.priberix.dms.network.api.ApiEndpoints;
import com.priberix.dms.network.callback.ResultCallback;
import com.priberix.dms.network.request.ApiRequest;
import com.priberix.dms.network.request.RequestManager;
import com.priberix.dms.model.param.OrderFlowParam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:分配任务-订单跟踪
 */
public class AssignmentFollowOrderActivity extends BaseContainerActivity {

	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	private FollowOrderAdapter adapter;
	private List<OrderFlowInfo> orderList;
	private String orderId;
	private LinearLayoutManager layoutManager;


	public static void startAction(Context context, String orderId) {
		Intent intent = new Intent(context, AssignmentFollowOrderActivity.class);
		intent.putExtra("id", orderId);
		context.startActivity(intent);
	}

	@Override protected View initToolbar() {
		return View.inflate(activity, R.layout.activity_follow_order, null);
	}

	@Override protected void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle(R.string.follow_order);
	}

	@Override protected void registerObservers() {
		// The list is created here so it exists when the first result arrives; onResult then
		// replaces it with the server's list.
		orderList = new ArrayList<>();
	}

	@Override protected void initViews() {
		setupSlashLayout(0, R.id.relFollowOrder);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srlFollowOrder);
		swipeRefreshLayout.setColorSchemeResources(R.color.green);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				loadData(0);
			}
		});
		recyclerView = (RecyclerView) findViewById(R.id.rvlFollowOrder);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		adapter = new FollowOrderAdapter(this);
		recyclerView.setAdapter(adapter);
		// This listener replaces the one set just above, so a pull calls setRefreshing(true) and
		// then reloads from page 0.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				swipeRefreshLayout.setRefreshing(true);
				loadData(0);
			}
		});
		// Sets the state layout to code 1 before the first request; the reload button sets the
		// same code before retrying.
		stateLayout.setState(1, false);
		loadData(0);
	}

	@Override protected void initData() {

	}

	@Override protected void loadData(int page) {
		RequestManager.getInstance().send(new ApiRequest(activity, ApiEndpoints.ORDER_FLOW.url,
				OrderFlowResponse.class,
				ApiEndpoints.ORDER_FLOW.setParams(new OrderFlowParam(orderId)), new ResultCallback<OrderFlowResponse>() {
			@Override
			public void onResult(OrderFlowResponse result) {
				swipeRefreshLayout.setRefreshing(false);
				orderList.clear();
				// The list is replaced by the response's info rather than appended to, so each
				// load shows only the latest result.
				orderList = result.getInfo();
				if (orderList.size() > 0) {
					stateLayout.setState(99, false);
					// Reverses the server's order in place before the adapter gets it, so the
					// entry returned last is listed first.
					Collections.reverse(orderList);
					adapter.setData(orderList);
				} else {
					stateLayout.setState(5, false);
				}
			}

			@Override
			public void onResultError(String errorInfo, String errorNo) {
				swipeRefreshLayout.setRefreshing(false);
				stateLayout.setState(3, false);
				// The reload listener is attached each time an error is shown; a tap sets code 1
				// and retries.
				stateLayout.findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						stateLayout.setState(1, false);
						loadData(0);
					}
				});
			}
		}));
	}

	@Override public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// orderId is read before super.onCreate because loadData sends it and must have it before
		// the first load; without extras it stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			orderId = bundle.getString("id");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
