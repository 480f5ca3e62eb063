/*
 * Lists orders that have missed sub-orders, built from the pickup-check response's lossSubOrder
 * map, one row per order with its sub-order ids as children. The list reloads on first load, a
 * swipe, a delivery-count broadcast and a REFRESH_CHILD_ORDER bus event, and a swipe also posts
 * REFRESH_PKG_ORDER so the package list reloads too. Tapping a row fetches that order's assignment
 * detail and opens a screen chosen by its status code. setContext must be called before any tap,
 * because the detail request uses that activity for its dialog and toast.
 */
package com.priberix.dms.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.priberix.dms.R;
import com.priberix.dms.event.BusEvent;
import com.priberix.dms.activity.assignment.AssignmentDetailActivity;
import com.priberix.dms.activity.delivery.DeliveryDetailActivity;
import com.priberix.dms.adapter.DeliveryListAdapter;
import com.priberix.dms.bean.OrderGroup;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.BaseFragment;
import com.priberix.dms.common.EventType;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.dto.AssignmentDetail;
import com.priberix.dms.model.dto.PickupCheckVOResponse;
import com.priberix.dms.model.param.AssignmentDetailParam;
import com.priberix.dms.widget.MyRefreshLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildOrderNotallFragment extends BaseFragment {

	/**
	 * Keys become list rows, and each value is that row's child list.
	 */
	private LinkedHashMap<Long, List<Long>> subOrderMap; // 漏拣子单
	private LinkedHashMap<Long, List<String>> subPackMap; // 漏拣子包裹单
	private DeliveryListAdapter adapter;
	private MyRefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * One list instance reused across loads: each successful load clears and refills it before
	 * handing it to the adapter.
	 */
	private List<OrderGroup> orders = new ArrayList<OrderGroup>();

    private BaseActivity activity2;
    private DeliveryTaskInfo taskInfo;

	@Override
	protected View createContentView() {
		return View.inflate(getActivity(),
				R.layout.fragment_delivery_list_layout, null);
	}

	@Override
	protected void initViews() {
		refreshLayout = (MyRefreshLayout) findView(R.id.pull_to_refresh);
		refreshLayout
                .setColorSchemeResources(R.color.green);
		listView = (ListView) findView(R.id.lv_delivery);
		adapter = new DeliveryListAdapter(getActivity(),
				DeliveryListAdapter.TYPE_CHILD_ORDER);
		
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The order number becomes a string here and is parsed back with Long.valueOf when
				// a status-32 screen is opened.
				openOrderDetail("" + adapter.getItem(position).getOrderNum());
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				loadOrders();
                // PkgOrderNotallFragment reloads on this event, so one swipe refreshes both lists.
                EventBus.getDefault().post(new BusEvent(EventType.REFRESH_PKG_ORDER));
			}
		});
	}

	@Override
	protected void initData() {
		// State 1 is shown while the first load runs; the callbacks later switch to 99, 5 or 3.
		stateLayout.setState(1, false);
		IntentFilter intentFilter = new IntentFilter(
				"com.priberix.dms.delivery_num_changed");
		// Paired with the unregisterReceiver in onDestroyView.
		getActivity().registerReceiver(receiver, intentFilter);
		loadOrders();
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BusEvent event) {
        // Other event types are ignored.
        if(event.type.equals(EventType.REFRESH_CHILD_ORDER)){
            loadOrders();
        }
    }


	@Override
	public void onResume() {
		super.onResume();
	}
    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so refresh events posted while the fragment
        // is stopped are not received.
        EventBus.getDefault().register(this); // 注册
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this); // 解注册
        super.onStop();
    }

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A null intent is skipped; the action is matched against the same string the filter
			// uses.
			if (intent != null
					&& intent.getAction().equals(
							"com.priberix.dms.delivery_num_changed")) {
				loadOrders();
			}
		}
	};

	/**
	 * 加载订单列表
	 */
	private void loadOrders() {
		RequestManager.getInstance()
				.send(new ApiRequest<PickupCheckVOResponse>(getContext(),
						ApiEndpoints.PICKUP_CHECK.url, PickupCheckVOResponse.class,
						ApiEndpoints.PICKUP_CHECK.getParams(),
						new ResultCallback<PickupCheckVOResponse>() {
							@Override
							public void onResult(PickupCheckVOResponse result) {
								refreshLayout.setRefreshing(false);
								stateLayout.setState(99, false);

								// Both maps are replaced on each success; the check below treats a
								// null map like an empty one.
								subOrderMap = result.lossSubOrder;
								subPackMap = result.lossSubPack;

								if (orders != null && orders.size() > 0) {
									orders.clear();
								}

								// Example: {101=[1,2], 102=[3]} gives two rows, order 101 with
								// children 1 and 2, then 102 with child 3. A null or empty map
								// shows state 5 without calling adapter.setData, so the list is
								// cleared but not handed to the adapter again.
								if (subOrderMap != null && subOrderMap.size() > 0) {
									for (Long keyOrder : subOrderMap.keySet()) {
										OrderGroup order = new OrderGroup();
										order.setOrderNum(keyOrder);
										order.setChild(subOrderMap.get(keyOrder));
										orders.add(order);
									}

									adapter.setData(orders);
								} else {
									stateLayout.setState(5,
											false);
								}
							}

							@Override
							public void onResultError(String errorCode,
													  String msg) {
								refreshLayout.setRefreshing(false);
								stateLayout
										.setState(3, false);
								// The reload button restores state 1 and repeats the whole load,
								// so a retry goes through the same success and error paths.
								stateLayout.findViewById(R.id.btn_reload)
										.setOnClickListener(
												new View.OnClickListener() {
													@Override
													public void onClick(
															View v) {
														stateLayout
																.setState(
																		1,
																		false);
														loadOrders();
													}
												});
							}
						}));
	}

    public void setContext(BaseActivity activity2) {
        this.activity2 = activity2;
    }



    private void openOrderDetail(String orderNum) {
        // The dialog is dismissed in both callbacks, so it stays up until the detail request
        // finishes either way.
        activity2.showDialog();
        RequestManager.getInstance().send(
                new ApiRequest<AssignmentDetail>(
                        getContext(),
                        ApiEndpoints.ASSIGNMENT_DETAIL.url,
                        AssignmentDetail.class,
                        ApiEndpoints.ASSIGNMENT_DETAIL
                                .setParams(new AssignmentDetailParam(
                                        "" + orderNum)),
                        new ResultCallback<AssignmentDetail>() {
                            @Override
                            public void onResult(AssignmentDetail result) {
                                activity2.dismissDialog();
                                if (result != null) {
                                    taskInfo = result.taskInfo;
                                    // Code 32 opens AssignmentDetailActivity with the order
                                    // number, 33 opens DeliveryDetailActivity with the task info;
                                    // any other code opens nothing.
                                    if (taskInfo.getOrderStatusCode() == 32) {
                                        AssignmentDetailActivity.startAction(
                                                getContext(), Long.valueOf(orderNum), false);
                                    }
                                    if (taskInfo.getOrderStatusCode() == 33) {
                                        DeliveryDetailActivity.startAction(
                                                getContext(), taskInfo);
                                    }
                                }
                            }

                            @Override
                            public void onResultError(String msg,
                                                      String errorCode) {
                                activity2.dismissDialog();
                                // Shows the callback's first string argument as a long toast.
                                activity2.showToastSafe(msg,
                                        Toast.LENGTH_LONG);
                            }
                        }));
    }

}
