/*
 * Shows delivery tasks as map markers, with a floating detail panel for the selected task, and
 * draws walking routes along a server-planned chain of stops. onViewCreated runs initData to load
 * the task list from the arguments or the delivery cache, then initView to set up the map, then
 * addMarkers, which selects the first marker. It then requests a route plan and starts one walking
 * search per leg; each result is drawn in onWalkRouteSearched. updateTaskView fills the panel and
 * sets currentTask, which the buttons, onResume and the countdown read. A RefreshHandler drives
 * onRefresh to keep the time-left label current, and the map's location layer is fed by a location
 * manager that activate starts and deactivate releases.
 */
package com.priberix.dms.activity.delivery;

import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.priberix.dms.R;
import com.priberix.dms.activity.helper.CountDownHelper;
import com.priberix.dms.activity.assignment.AssignmentActivity;
import com.priberix.dms.activity.assignment.AssignmentDetailActivity;
import com.priberix.dms.common.RefreshHandler;
import com.priberix.dms.common.log.Logger;
import com.priberix.dms.overlay.WalkRouteOverlay;
import com.priberix.dms.cache.DeliveryCache;
import com.priberix.dms.net.api.ApiEndpoints;
import com.priberix.dms.net.callback.ResultCallback;
import com.priberix.dms.net.request.ApiRequest;
import com.priberix.dms.net.request.RequestManager;
import com.priberix.dms.manager.BlockOrderManager;
import com.priberix.dms.util.AppUtils;
import com.priberix.dms.util.ClickUtils;
import com.priberix.dms.util.LocationCache;
import com.priberix.dms.util.TimeUtils;
import com.priberix.dms.model.DeliveryTaskInfo;
import com.priberix.dms.model.dto.RouteInfo;
import com.priberix.dms.model.dto.RoutePlanResponse;
import com.priberix.dms.model.param.RoutePlanParam;

import java.util.ArrayList;
import java.util.List;

public class DeliveryMapFragment extends SupportMapFragment implements View.OnClickListener, AMapLocationListener, AMap.OnMarkerClickListener, LocationSource, RouteSearch.OnRouteSearchListener, RefreshHandler.RefreshListener {

    private View rootView = null;
    protected com.amap.api.maps.MapView mapView;
    protected AMap aMap;
    private LocationManagerProxy locationManager;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private View floatView = null;
    TextView countDownText;
    LinearLayout countDownLayout;
    /**
     * Holds the last timer returned by CountDownHelper. It is passed back in on every panel update
     * and cancelled in onDetach.
     */
    CountDownTimer countDownTimer;
    private BitmapDescriptor normalMarkerIcon;
    private BitmapDescriptor focusedMarkerIcon;
    /**
     * This marker currently shows the focused icon. It goes back to the normal icon when another
     * marker or the empty map is tapped.
     */
    private Marker selectedMarker;
    /**
     * The task shown in the panel. It is null until the first updateTaskView, and both buttons and
     * onResume act on it.
     */
    private DeliveryTaskInfo currentTask;
    private RefreshHandler refreshHandler;

    /**
     * Holds one task from the arguments, or the cached delivery list when no task was passed.
     */
    private List<DeliveryTaskInfo> taskList = null;
    /**
     * When false, assignment orders (status 32) show and navigate to store details instead of the
     * customer's.
     */
    private boolean showCustomAddress = true;
    /**
     * A box around all task locations. It stays null until addMarkers builds it from a non-empty
     * list.
     */
    private LatLngBounds bounds;

    private RouteSearch routeSearch;
    private WalkRouteResult walkRouteResult;
    private LatLonPoint startPoint = new LatLonPoint(39.923271, 116.396034);

    private LatLonPoint endPoint = new LatLonPoint(39.984947, 116.494689);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // Re-sends the refresh message so onRefresh ticks resume. The panel is then rebuilt for
        // the current task so that the time left and the countdown match the present time.
        refreshHandler.resendRefreshMessage();

        if (currentTask != null) {
            updateTaskView(currentTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // deactivate releases the location manager. A later activate call creates a fresh one.
        deactivate();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Drops pending refresh messages so that onRefresh does not run after destruction.
        refreshHandler.clearMessage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger.d("DeliveryMapFragment", "onCreateView");
        rootView = View.inflate(getActivity(), R.layout.fragment_delivery_map, null);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters. addMarkers needs taskList from initData and aMap from initView. The
        // first-marker selection inside it also needs floatView and countDownLayout, which
        // initView sets.
        initData();
        initView(savedInstanceState);
        addMarkers();

        // The plan parameters are given longitude first, while every LatLonPoint below takes
        // latitude first.
        RequestManager.getInstance().send(new ApiRequest(getContext(), ApiEndpoints.routePlan.url, RoutePlanResponse.class,
                ApiEndpoints.routePlan.setParams(new RoutePlanParam(LocationCache.getInstance().getLongitude(), LocationCache.getInstance().getLatitude())),
                new ResultCallback<RoutePlanResponse>() {
                    @Override
                    public void onResult(RoutePlanResponse response) {
                        if (response != null && response.routeLine != null && response.routeLine.size() > 0) {
                            List<RouteInfo> routeList = response.routeLine;
                            // Each plan point becomes one leg. With three points p0, p1 and p2,
                            // three walk searches run: current location to p0, p0 to p1, and p1 to
                            // p2.
                            for (int i = 0; i < routeList.size(); i++) {
                                LatLonPoint startPoint, endPoint;
                                if (i == 0) {
                                    startPoint = new LatLonPoint(LocationCache.getInstance().getLatitude(), LocationCache.getInstance().getLongitude());
                                    endPoint = new LatLonPoint(routeList.get(i).lat, routeList.get(i).lng);
                                } else {
                                    startPoint = new LatLonPoint(routeList.get(i - 1).lat, routeList.get(i - 1).lng);
                                    endPoint = new LatLonPoint(routeList.get(i).lat, routeList.get(i).lng);
                                }
                                // searchRouteResult ignores drivingMode. The walkMode of 0 goes
                                // into the walk query.
                                searchRouteResult(startPoint, endPoint, 0, 0);
                            }
                        }
                    }

                    @Override
                    public void onResultError(String code, String msg) {

                    }
                }));

        routeSearch = new RouteSearch(getContext());
        // Walk search results arrive asynchronously in onWalkRouteSearched through this listener.
        routeSearch.setRouteSearchListener(this);
    }

    protected void initView(Bundle savedInstanceState) {
        countDownLayout = (LinearLayout) findView(R.id.ll_count_down_time);
        countDownText = (TextView) findView(R.id.tv_count_time);
        mapView = (MapView) findView(R.id.map);
        mapView.onCreate(savedInstanceState);
        // Map settings and listeners are applied only the first time aMap is obtained from the
        // view.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setMyLocationEnabled(true);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setLogoPosition(2);
            aMap.getUiSettings().setMyLocationButtonEnabled(true);
            aMap.setMyLocationEnabled(true);
            aMap.setOnMarkerClickListener(this);
            aMap.setLocationSource(this);

            // The camera is fitted only once the map has loaded, using the bounds that addMarkers
            // built earlier.
            aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    adjustCamera();
                }
            });
            aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    // Tapping the empty map removes the highlight and hides the panel, but
                    // selectedMarker still refers to the old marker.
                    if (selectedMarker != null) {
                        selectedMarker.setIcon(normalMarkerIcon);
                    }
                    floatView.setVisibility(View.GONE);
                }
            });
        }

        findView(R.id.btn_detail).setOnClickListener(this);
        findView(R.id.btn_navi).setOnClickListener(this);

        floatView = findView(R.id.map_float_view);
        floatView.setVisibility(View.GONE);
    }

    /**
     * Creates the refresh handler before anything uses it, because onResume and onDestroy call it.
     * It also decodes the two marker icons once for reuse.
     */
    protected void initData() {
        refreshHandler = new RefreshHandler(this);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getParcelable("com.priberix.dms.delivery_task_info") != null) {
            // The stored flag is read with a default of true, so a bundle without it shows
            // customer details.
            showCustomAddress = bundle.getBoolean("com.priberix.dms.show_custom_addess", true);
            taskList = new ArrayList<>(1);
            DeliveryTaskInfo task = bundle.getParcelable("com.priberix.dms.delivery_task_info");
            Logger.e("DeliveryMapFragment", task.toString());
            taskList.add(task);
        } else {
            taskList = DeliveryCache.getInstance().getCachedDeliveryList();
        }

        normalMarkerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_normal));
        focusedMarkerIcon = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_focused));
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Adds one marker per task at the location chosen by showCustomAddress and widens the bounds
     * to include each one. The first marker is passed through onMarkerClick so the panel opens on
     * it. A null or empty list adds nothing and leaves bounds null.
     */
    private void addMarkers() {
        if (taskList != null && taskList.size() > 0) {
            LatLngBounds.Builder bounds = new LatLngBounds.Builder();
            for (int i = 0; i < taskList.size(); i++) {
                DeliveryTaskInfo task = taskList.get(i);
                bounds.include(task.getLatLng(showCustomAddress));
                MarkerOptions markerOptions = task.getAmapMarker(showCustomAddress);
                // Each marker gets its own freshly decoded normal icon instead of the shared
                // normalMarkerIcon.
                markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_normal)));
                Marker marker = aMap.addMarker(markerOptions);
                if (i == 0) {
                    onMarkerClick(marker);
                }
            }
            this.bounds = bounds.build();
        }


    }

    private void adjustCamera() {
        if (this.bounds == null)
            return;

        CameraUpdate cameraUpdate = null;
        // A single task, or tasks that all share one spot, give equal corners. Because a zero-size
        // box cannot be fitted, the camera centres on that point at zoom 17. Otherwise it fits the
        // box with 80 pixels of padding.
        if (this.bounds.northeast.equals(this.bounds.southwest)) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(this.bounds.northeast, 17);
        } else if (bounds != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(this.bounds, 80);
        }

        if (cameraUpdate != null) {
            aMap.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        locationChangedListener = onLocationChangedListener;
        if (locationManager == null) {
            locationManager = LocationManagerProxy.getInstance(getActivity());
            //设置为高精度定位模式
            locationManager.setGpsEnable(true);
            locationManager.requestLocationData("lbs", -1, 5000, this);
        }
    }

    @Override
    public void deactivate() {
        // The listener is cleared first so that a late fix is not forwarded. The manager is then
        // unregistered and destroyed, and nulling it lets the next activate build a new one.
        locationChangedListener = null;
        if (locationManager != null) {
            locationManager.removeUpdates(this);
            locationManager.destroy();
        }
        locationManager = null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onLocationChanged(AMapLocation aLocation) {
        // Fixes are forwarded only while activated, which moves the map's own-location dot.
        if (locationChangedListener != null) {
            locationChangedListener.onLocationChanged(aLocation);
        }
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /*****************地图点击********************/
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Restores the previous marker's icon before highlighting the tapped one.
        if (selectedMarker != null) {
            selectedMarker.setIcon(normalMarkerIcon);
        }
        marker.setIcon(focusedMarkerIcon);

        // Tasks are matched by exact position. If several tasks share the marker's position, each
        // one updates the panel in turn and the last match stays shown.
        for (int i = 0; i < taskList.size(); i++) {
            DeliveryTaskInfo task = taskList.get(i);
            if (marker.getPosition().equals(task.getLatLng(showCustomAddress))) {
                updateTaskView(task);
            }
        }

        selectedMarker = marker;
        // Returning true tells the map the tap is handled.
        return true;
    }

    private void updateTaskView(DeliveryTaskInfo task) {
        // Shows the panel and rebinds every field for the given task, choosing customer or store
        // mode. Existing text and colours are overwritten each time, so one panel serves every
        // marker.
        floatView.setVisibility(View.VISIBLE);

        TextView timeLeftText = (TextView) findView(R.id.tv_time_left);
        findView(R.id.tv_invoice).setVisibility(task.getInvoiceInfo() == null ? View.GONE : View.VISIBLE);

        TextView orderNo = (TextView) findView(R.id.tv_orderno);
        TextView nameLabel = (TextView) findView(R.id.tv_name_label);
        TextView phoneLabel = (TextView) findView(R.id.tv_phone_label);
        TextView addrLabel = (TextView) findView(R.id.tv_location_label);
        TextView nameText = (TextView) findView(R.id.tv_name);
        TextView phoneText = (TextView) findView(R.id.tv_phone);
        TextView addrText = (TextView) findView(R.id.tv_location);
        orderNo.setText(String.valueOf(task.getOrderId()));

        String addr = "";
        // Store mode applies only to status 32 when custom addresses are off. The time-left label
        // is hidden there, and the store name, phone and address replace the customer's.
        if (!showCustomAddress && task.isTaskStatus(32)) {
            timeLeftText.setVisibility(View.INVISIBLE);
            nameLabel.setText(R.string.assignment_house);
            phoneLabel.setText(R.string.assignment_phone);
            addrLabel.setText(R.string.assignment_address);
            nameText.setText(task.getErpStoreName());
            phoneText.setText(task.getErpStoreTel());
            addr = task.getErpStoreAddr();
        } else {
            timeLeftText.setVisibility(View.VISIBLE);
            timeLeftText.setText(TimeUtils.getTimeLeftFromNow(task.getDeliveryEndTime(), getResources()));
            // The end time is stored as a Long tag so that onRefresh can recompute the remaining
            // time without the task.
            timeLeftText.setTag(Long.valueOf(task.getDeliveryEndTime()));

            orderNo.setText(String.valueOf(task.getOrderId()));
            nameLabel.setText(R.string.customer_name);
            phoneLabel.setText(R.string.customer_phone);
            addrLabel.setText(R.string.customer_address);

            nameText.setText(String.valueOf(task.getCustomerRealName()));
            phoneText.setText(task.getCustomerHidingTel());
            addr = String.valueOf(task.getCustomerAddr());
        }

        addrText.setText(addr);

        // The task is shown as stopped when its intercept value is non-zero or when its order id,
        // as a string, appears in the block list. This check runs after both modes, so it
        // overrides the time-left text set above.
        if (task.getIntercept() != 0 || BlockOrderManager.getInstance().getBlockOrderList().contains(task.getOrderId() + "")) {
            timeLeftText.setTextColor(getResources().getColor(R.color.text_red));
            timeLeftText.setText("\u7ec8\u6b62\u914d\u9001");
            // Clearing the tag stops onRefresh from overwriting the fixed stop text.
            timeLeftText.setTag(null);
            timeLeftText.setCompoundDrawables(null, null, null, null);
        } else {
            timeLeftText.setTextColor(getResources().getColor(R.color.green));
            timeLeftText.setText(TimeUtils.getTimeLeftFromNow(task.getDeliveryEndTime(), getResources()));
            timeLeftText.setCompoundDrawables(getContext().getResources().getDrawable(R.drawable.icon_time_left), null, null, null);
        }

        currentTask = task;
        boolean isAssignmentOrder = (currentTask.getOrderStatusCode() == 32);
        // The countdown row is visible only for status 32 orders.
        countDownLayout.setVisibility(isAssignmentOrder ? View.VISIBLE : View.GONE);
        String countDownPrefix = getResources().getString(R.string.cancel_count_down_prefix);
        // The previous timer is passed in, and the returned one is kept, so that onDetach can
        // cancel the latest timer.
        countDownTimer = CountDownHelper.setupCountDownView(countDownPrefix, null, currentTask, null, currentTask.getOrderTimeoutSeconds(), countDownText, countDownTimer);
    }


    /********************详情点击开始导航*************************/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_detail:
                // Status 32 opens box binding when getIsBinding is 1 and assignment detail
                // otherwise. Any other status opens delivery detail with the whole task.
                if (currentTask.getOrderStatusCode() == 32) {
                    if (currentTask.getIsBinding() == 1) {
                        AssignmentActivity.gotoBoxBinding(currentTask.getOrderId(), getActivity());
                    } else {
                        AssignmentDetailActivity.startAction(getActivity(), currentTask.getOrderId(), currentTask.getInvoiceInfo() != null);
                    }
                } else {
                    DeliveryDetailActivity.startAction(getActivity(), currentTask);
                }
                break;

            case R.id.btn_navi:
                ClickUtils.avoidDuplicateSubmit(view);
                if (currentTask != null) {
                    // This is the inverse of updateTaskView's store-mode test, so navigation
                    // always targets the address the panel is showing.
                    if (showCustomAddress || currentTask.getOrderStatusCode() != 32) {
                        AppUtils.startNavigationHere(getActivity(), currentTask.getCustomerAddrLat(), currentTask.getCustomerAddrLon(), currentTask.getCustomerAddr());
                    } else {
                        AppUtils.startNavigationHere(getActivity(), currentTask.getErpStoreAddrLat(), currentTask.getErpStoreAddrLon(), currentTask.getErpStoreAddr());
                    }
                }
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown once the fragment leaves its activity.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    @Override
    public void onRefresh() {
        if (floatView != null) {
            TextView text = (TextView) floatView.findViewById(R.id.tv_time_left);
            // Updates the label only while it carries a Long end time. Blocked tasks and the store
            // view leave it unchanged.
            if (text.getTag() != null && (text.getTag() instanceof Long)) {
                text.setText(TimeUtils.getTimeLeftFromNow((long) text.getTag(), getResources()));
            }
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        Logger.e("DeliveryMapFragment", errorCode + "");
        // The route is drawn only when the result code is 1000 and at least one path is returned.
        if (errorCode == 1000) {
            if (walkRouteResult != null && walkRouteResult.getPaths() != null) {
                if (walkRouteResult.getPaths().size() > 0) {
                    this.walkRouteResult = walkRouteResult;
                    final WalkPath walkPath = this.walkRouteResult
                            .getPaths().get(0);
                    WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                            getContext(), aMap, walkPath,
                            this.walkRouteResult.getStartPos(),
                            this.walkRouteResult.getTargetPos());
                    walkRouteOverlay.removeFromMap();
                    walkRouteOverlay.addToMap();
                    // Hides the step icons along the path.
                    walkRouteOverlay.setNodeIconVisibility(false);
                    int dis = (int) walkPath.getDistance();
                    int dur = (int) walkPath.getDuration();
                } else if (walkRouteResult != null) {
                    List<WalkPath> walkPaths = walkRouteResult.getPaths();
                }
            }
        }
    }

    public void searchRouteResult(LatLonPoint startPoint, LatLonPoint endPoint, int drivingMode, int walkMode) {
        // Builds a walking query between the two points. The result is delivered to
        // onWalkRouteSearched, and routeSearch must already exist when this is called.
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
        routeSearch.calculateWalkRouteAsyn(query);
    }
}
