/*
 * Lists orders that have missed packages, built from the pickup-check response's lossSubPack map,
 * one row per order with its package numbers as string children. Loading starts in initData and
 * repeats on a swipe, a delivery-count broadcast, a reload tap after an error and a
 * REFRESH_PKG_ORDER bus event. A swipe also posts REFRESH_CHILD_ORDER, which makes
 * ChildOrderNotallFragment reload its list. A row tap requests the assignment detail and opens a
 * screen by status code; setContext must be called first, because that request uses the stored
 * activity.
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

public class PkgOrderNotallFragment extends BaseFragment {

	private LinkedHashMap<Long, List<Long>> subOrderMap; // 漏拣子单
	/**
	 * Its keys become list rows and its string lists become each row's children.
	 */
	private LinkedHashMap<Long, List<String>> subPackMap; // 漏拣子包裹单
	private DeliveryListAdapter adapter;
	private MyRefreshLayout refreshLayout;
	private ListView listView;
	/**
	 * Shared by every load: cleared and refilled on success, then passed to the adapter.
	 */
	private List<OrderGroup> orders = new ArrayList<OrderGroup>();

    /**
     * Holds the activity given to setContext; openOrderDetail dereferences it straight away, so a
     * tap before setContext fails.
     */
    private BaseActivity activity3;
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
				DeliveryListAdapter.TYPE_PKG_ORDER);
		
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The order number is sent as a string and converted back to a Long only for the
				// status-32 screen.
				openOrderDetail("" + adapter.getItem(position).getOrderNum());
			}
		});
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLayout.setRefreshing(true);
				loadOrders();
                // Makes ChildOrderNotallFragment reload as well; this fragment's own reload is the
                // loadOrders call above.
                EventBus.getDefault().post(new BusEvent(EventType.REFRESH_CHILD_ORDER));
			}
		});
	}

	@Override
	protected void initData() {
		// Shows state 1 until the first response arrives.
		stateLayout.setState(1, false);
		IntentFilter intentFilter = new IntentFilter(
				"com.priberix.dms.delivery_num_changed");
		// Unregistered in onDestroyView, which pairs with this registration.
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
        // Only REFRESH_PKG_ORDER triggers a reload here.
        if(event.type.equals(EventType.REFRESH_PKG_ORDER)){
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
        // Events are only received from onStart to onStop; the unregister in onStop keeps the bus
        // from holding a stopped fragment.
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
			// Skips a null intent and any action other than the filtered one.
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

                                // Both maps are overwritten on each success; either may be null,
                                // which the check below handles.
                                subOrderMap = result.lossSubOrder;
                                subPackMap = result.lossSubPack;

                                if (orders != null && orders.size() > 0) {
                                    orders.clear();
                                }


                                // Example: {7=["P1","P2"], 9=["P3"]} yields two rows, 7 with two
                                // children and 9 with one, in the map's iteration order. A null or
                                // empty map switches to state 5 and skips adapter.setData, leaving
                                // the cleared list unused by the adapter.
                                if (subPackMap != null && subPackMap.size() > 0) {
                                    for (Long keyPack : subPackMap.keySet()) {
                                        OrderGroup pkg = new OrderGroup();
                                        pkg.setOrderNum(keyPack);
                                        pkg.setChild(subPackMap.get(keyPack));
                                        orders.add(pkg);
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
								// Wires the reload button each time an error occurs; a tap shows
								// state 1 and starts the load again.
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

    public void setContext(BaseActivity activity) {
        this.activity3 = activity;
    }

    private void openOrderDetail(String orderNum) {
        // Dismissed in both callbacks, so the dialog covers the whole detail request.
        activity3.showDialog();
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
                                activity3.dismissDialog();
                                if (result != null) {
                                    taskInfo = result.taskInfo;
                                    // Status 32 leads to AssignmentDetailActivity, 33 to
                                    // DeliveryDetailActivity; other codes only close the dialog.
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
                                activity3.dismissDialog();
                                // The first string argument of the error callback is what the
                                // toast shows.
                                activity3.showToastSafe(msg,
                                        Toast.LENGTH_LONG);
                            }
                        }));
    }

}
