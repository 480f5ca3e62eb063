/*
 * Shows delivery tasks as markers on an AMap 2D map, with a floating card for the selected task
 * and buttons to open its details or start navigation. The arguments pick the mode: one parcelled
 * task (mode 1), or the cached delivery list from DeliveryManager (mode 0). In mode 0,
 * refreshDeliveryList re-reads the cached list on each resume and redraws only when the list
 * differs. Markers are added only after the map reports it has loaded; adding them selects the
 * first task through onMarkerClick, which swaps icons and fills the card through showTaskInfo. A
 * RefreshHandler calls onRefreshAtTime to update the remaining time; its messages are cleared on
 * pause and resent on resume.
 */
package com.priberix.dms.ui.activity.delivery.map;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextPaint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.priberix.dms.R;
import com.priberix.dms.biz.core.BlockOrderManager;
import com.priberix.dms.biz.delivery.DeliveryManager;
import com.priberix.dms.biz.locale.LocaleHelper;
import com.priberix.dms.common.RefreshHandler;
import com.priberix.dms.util.ClickUtil;
import com.priberix.dms.util.CommonUtils;
import com.priberix.dms.util.DateUtils2;
import com.priberix.dms.util.LocationHelper;
import com.priberix.dms.util.LocationPermissionUtils;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.activity.assignment.AssignmentActivity;
import com.priberix.dms.ui.activity.assignment.AssignmentDetailActivity;
import com.priberix.dms.ui.activity.delivery.DeliveryDetailActivity;
import com.priberix.dms.ui.activity.helper.DeliveryOrderHelper;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class DeliveryMapFragment extends BaseFragment implements View.OnClickListener,
        AMap.OnMarkerClickListener,
        LocationSource,
        RefreshHandler.RefreshCallback {
    /**
     * Receives onCreate, onResume, onPause, onSaveInstanceState and onDestroy from the fragment's
     * own lifecycle callbacks.
     */
    protected MapView mapView;
    /**
     * Null until loadArguments runs. In mode 1 it holds exactly one task; in mode 0
     * refreshDeliveryList replaces it when the cached list is not equal. onMarkerClick looks up
     * tasks by position in this list.
     */
    private List<DeliveryTaskInfo> taskList = null;
    /**
     * Built in addMarkers from every task's coordinate. It is null when there are no tasks, and
     * then moveCameraToBounds leaves the camera alone.
     */
    private LatLngBounds bounds;
    protected AMap map;
    /**
     * Set from the arguments only in single-task mode. It also picks which coordinate getLatLng
     * and getAmapMarker use for markers and for matching clicks.
     */
    private boolean showCustomAddress = true;//true显示顾客地址，false显示门店地址
    /**
     * Task card: hidden at start, on a map click and when the list is empty; showTaskInfo shows
     * it.
     */
    private View mapFloatView;
    TextView countDownView;
    /**
     * Both descriptors are decoded again from drawables inside onMarkerClick on each click.
     */
    private BitmapDescriptor normalIcon;
    private BitmapDescriptor focusedIcon;
    /**
     * Last clicked marker. Its icon goes back to normal when another marker or the empty map is
     * clicked.
     */
    private Marker selectedMarker;
    private DeliveryTaskInfo selectedTask;//当前选中的跑腿单
    private RefreshHandler presenter;
    /**
     * Replaced through DeliveryOrderHelper.setupCountDownView for tasks with status 32, and
     * cancelled in onDetach.
     */
    CountDownTimer countDownTimer;//运单倒计时时间
    /**
     * Only mode 0 reloads from the cache in refreshDeliveryList, so a single-task view keeps the
     * task from its arguments.
     */
    private int mode = 0;// 0, 显示所有订单 1, 显示单个订单
    private View rootView;
    /**
     * Set once the map reports loaded. Until then refreshDeliveryList does nothing, so no markers
     * are added to a map that is not ready.
     */
    private boolean mapLoaded = false;
    private MyLocationStyle locationStyle;

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops the countdown from writing to countDownView after the fragment leaves its
        // activity.
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected View createContentView() {
        rootView = View.inflate(getActivity(), R.layout.fragment_delivery_map, null);
        return rootView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: loadArguments fills taskList and creates the presenter, initViews calls
        // mapView.onCreate, and only then can setupMap call getMap and register the load listener
        // that draws taskList.
        loadArguments();
        initViews(savedInstanceState);
        setupMap();
    }

    private void setupMap() {
        locationStyle = new MyLocationStyle();
        locationStyle.interval(2000);
        locationStyle.myLocationType(2);
        map = mapView.getMap();
        // The map language follows LocaleHelper only in debug mode.
        if (isDebugMode()) {
            map.setMapLanguage(LocaleHelper.getAMapLanguage());
        }
        map.setMyLocationStyle(locationStyle);
        map.getUiSettings().setMyLocationButtonEnabled(true);
        map.setMyLocationEnabled(true);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setLogoPosition(2);
        map.setOnMarkerClickListener(this);
        // 设置定位监听
        map.setLocationSource(this);
        // The first drawing happens here, because any refreshDeliveryList call made before this
        // returns early.
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                addMarkers();
                moveCameraToBounds();
            }
        });
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Only the visual selection is undone; selectedTask and selectedMarker keep their
                // values.
                if (selectedMarker != null) {
                    selectedMarker.setIcon(normalIcon);
                }
                mapFloatView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the state on so the MapView can restore it from the bundle later given to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Public hook that lets a host run the same cache refresh as onResume.
     */
    public void onResumeByHandle() {
        refreshDeliveryList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
        refreshDeliveryList();
        if (presenter != null) {
            // Restarts the periodic refresh messages that onPause cleared.
            presenter.resendRefreshMessage();
        }

    }

    private void refreshDeliveryList() {
        // The check uses List.equals, so it compares elements through DeliveryTaskInfo.equals. If
        // the cache returns an equal list, the markers, camera and selection stay as they are. If
        // not, map.clear removes the old markers before addMarkers redraws them and selects the
        // first task again.
        if (mapLoaded && mode == 0) {
            List<DeliveryTaskInfo> list = DeliveryManager.getInstance().getNewCachedDeliveryList();
            if (!list.equals(taskList)) {
                taskList = list;
                map.clear();
                addMarkers();
                moveCameraToBounds();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            // Stops refresh callbacks while paused; deactivate has an empty body.
            presenter.clearMessage();
        }
        if (mapView != null) {
            mapView.onPause();
        }
        deactivate();
    }

    private View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override public void onClick(View v) {
        // Both buttons read selectedTask, which showTaskInfo sets.
        switch (v.getId()) {
            case R.id.btn_detail:
                //订单详情
                if (selectedTask.isTaskStatus(32)) {
                    if (selectedTask.getIsBinding() == 1) {
                        AssignmentActivity.Companion.gotoBoxBinding(selectedTask.getOrderId(), activity,
                                () -> finishActivity());
                    } else {
                        AssignmentDetailActivity
                                .startAction(getActivity(), selectedTask.getOrderId(),
                                        selectedTask.hasInvoiceInfo(), selectedTask.packageId);
                        activity.finish();
                    }
                } else {
                    DeliveryDetailActivity.startAction(getActivity(), selectedTask);
                }
                break;
            case R.id.btn_navi:
                //导航
                ClickUtil.avoidDuplicateSubmit(v);
                BaseActivity baseActivity = (BaseActivity) getActivity();
                // Navigation starts only when the location check passes. The destination follows
                // showCustomAddress: the consignee's coordinates and address, or the store's.
                if (LocationPermissionUtils.checkLocationIsOpen(baseActivity)) {
                    if (showCustomAddress) {
                        CommonUtils.startNavigationHere(baseActivity,
                                selectedTask.getConsigneeAddrLat(),
                                selectedTask.getConsigneeAddrLon(),
                                selectedTask.getConsigneeAddress());
                    } else {
                        CommonUtils
                                .startNavigationHere(baseActivity, selectedTask.getStoreAddrLat(),
                                        selectedTask.getStoreAddrLon(), selectedTask.getStoreAddr());
                    }
                }
                break;
        }
    }

    private void finishActivity() {
        activity.finish();
    }

    protected void loadArguments() {
        presenter = new RefreshHandler(this);
        Bundle bundle = getArguments();
        // Single-task mode needs a parcelable under the task key; if the address flag is missing
        // it defaults to true. With no task, the cached list is used and the flag keeps its
        // default.
        if (bundle != null && bundle.getParcelable("com.priberix.dms.delivery_task_info") != null) {
            showCustomAddress = bundle.getBoolean("com.priberix.dms.show_custom_addess", true);
            // A one-element list lets addMarkers and onMarkerClick handle the single task like the
            // full list.
            taskList = new ArrayList<>(1);
            DeliveryTaskInfo task = bundle.getParcelable("com.priberix.dms.delivery_task_info");
            taskList.add(task);
            mode = 1;
        } else {
            taskList = DeliveryManager.getInstance().getNewCachedDeliveryList();
            mode = 0;
        }
    }

    protected void initViews(Bundle savedInstanceState) {
        countDownView = (TextView) findView(R.id.countDownTimeLeft);
        mapView = (MapView) findView(R.id.map);
        // Must receive savedInstanceState before setupMap calls getMap.
        mapView.onCreate(savedInstanceState);
        mapFloatView = findView(R.id.map_float_view);
        mapFloatView.setVisibility(View.GONE);
        findView(R.id.btn_detail).setOnClickListener(this);
        findView(R.id.btn_navi).setOnClickListener(this);
    }

    private void addMarkers() {
        // Each task adds its coordinate to the bounds and a marker with the normal icon. Index 0
        // becomes the selection, and onMarkerClick focuses it and fills the card. Example: three
        // tasks give bounds over three points, with the first task in the card.
        if (taskList != null && taskList.size() > 0) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (int i = 0; i < taskList.size(); i++) {
                DeliveryTaskInfo task = taskList.get(i);
                builder.include(task.getLatLng(showCustomAddress));
                MarkerOptions options = task.getAmapMarker(showCustomAddress);
                options.icon(BitmapDescriptorFactory.fromBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_normal)));
                Marker marker = map.addMarker(options);
                if (i == 0) {
                    selectedTask = task;
                    onMarkerClick(marker);
                }
            }
            bounds = builder.build();
        } else {
            bounds = null;
            selectedTask = null;
            mapFloatView.setVisibility(View.GONE);
        }
    }

    private void moveCameraToBounds() {
        if (bounds == null) {
            return;
        }
        CameraUpdate cameraUpdate = null;
        // When every task sits on the same coordinate, as with a single task, the corners match
        // and the camera centres there at zoom 17. Otherwise it fits all points with 80 pixels of
        // padding.
        if (bounds.northeast.equals(bounds.southwest)) {
            //如果只有一个点，zoom为固定值
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(bounds.northeast, 17);
        } else if (bounds != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 80);
        }

        if (cameraUpdate != null) {
            map.moveCamera(cameraUpdate);
        }
    }

    /**
     * RefreshHandler calls this. It rewrites only the selected task's remaining time, and only in
     * customer-address mode, since showTaskInfo hides that view for store addresses.
     */
    @Override public void onRefreshAtTime() {
        if (mapFloatView != null && selectedTask != null) {
            if (showCustomAddress) {
                TextView showTime = (TextView) findView(R.id.text_pick_delivery_remain_time_value);
                showTime.setVisibility(View.VISIBLE);
                showTime.setText(DateUtils2.getTimeLeftFromNow(selectedTask.getShipmentEndTime(), getResources()));
            }
        }
    }

    /**
     * 地图标记点击事件
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Restores the previous marker's icon before the new one gets the focused icon.
        if (selectedMarker != null) {
            normalIcon = BitmapDescriptorFactory.fromBitmap(
                    BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_normal));
            selectedMarker.setIcon(normalIcon);
        }

        focusedIcon = BitmapDescriptorFactory.fromBitmap(
                BitmapFactory.decodeResource(getResources(), R.drawable.icon_map_marker_focused));
        marker.setIcon(focusedIcon);

        // The task is found by comparing the marker's position with each task's coordinate. The
        // first match wins, so when two tasks share a point the earlier one in the list is shown.
        // With no match, the card keeps its old content but the marker is still recorded.
        for (int i = 0; i < taskList.size(); i++) {
            DeliveryTaskInfo task = taskList.get(i);
            LatLng latLng = marker.getPosition();
            if (latLng.equals(task.getLatLng(showCustomAddress))) {
                showTaskInfo(task);
                break;
            }
        }
        selectedMarker = marker;

        // Marks the click handled so the map's default marker behaviour does not run.
        return true;
    }

    private void showTaskInfo(DeliveryTaskInfo task) {
        // onClick and onRefreshAtTime then use this task.
        selectedTask = task;
        TextView orderNoValueView = (TextView) findView(R.id.text_order_no_value);
        orderNoValueView.setText(String.valueOf(task.getOrderId()));
        orderNoValueView.setText(selectedTask.getOrderId());
        TextPaint tp2 = orderNoValueView.getPaint();

        // Status 32 decides the package-id row, the package count, the remaining time and the
        // countdown below.
        boolean isDoTask = task.isTaskStatus(32);
        // The package-id row is shown only in debug mode, for status-32 tasks that have a package
        // id.
        if (isDebugMode() && isDoTask && task.packageId != null) {
            View layoutPkgId = findView(R.id.pkg_id_layout);
            TextView tvPkgId = (TextView) findView(R.id.text_package_no_value);
            layoutPkgId.setVisibility(View.VISIBLE);
            tvPkgId.setText(task.packageId);
        }

        if (isDebugMode() && !isDoTask) {
            DeliveryOrderHelper.ifSetupPkgNum((TextView) findView(R.id.tv_adapter_pkg_num), task.packNum);
        }

        TextView textOrderNo = (TextView) findView(R.id.text_order_no);
        // Delivery orders show a plain black number under the order label. Other orders show a
        // red, bold number plus a bold title with the door service name.
        if (selectedTask.isDeliveryOrder()) {
            tp2.setFakeBoldText(false);
            orderNoValueView.setTextColor(getResources().getColor(R.color.black));
            textOrderNo.setText(R.string.order_no);
        } else {
            textOrderNo.setText(R.string.hint_door_service_order_no);
            orderNoValueView.setTextColor(getResources().getColor(R.color.red));
            tp2.setFakeBoldText(true);
            TextView textDoorTitle = (TextView) findView(R.id.text_door_title);
            textDoorTitle.getPaint().setFakeBoldText(true);
            textDoorTitle.setVisibility(View.VISIBLE);
            textDoorTitle.setText(selectedTask.getDoorServiceName());
        }

        mapFloatView.setVisibility(View.VISIBLE);
        TextView textName = (TextView) findView(R.id.text_name);
        TextView textPhone = (TextView) findView(R.id.text_phone);
        TextView textAddress = (TextView) findView(R.id.text_address);
        TextView textNameValue = (TextView) findView(R.id.text_name_value);
        TextView textPhoneValue = (TextView) findView(R.id.text_phone_value);
        TextView textAddressValue = (TextView) findView(R.id.text_address_value);
        TextView textRemainTimeValue = (TextView) findView(R.id.text_pick_delivery_remain_time_value);
        TextView textOvertime = (TextView) findView(R.id.text_pick_delivery_over_time);
        // These panels are hidden and the person box shown on every selection, whatever the task.
        findView(R.id.panel_current_label).setVisibility(View.GONE);
        findView(R.id.panel_time_streamap_box).setVisibility(View.GONE);
        findView(R.id.total_amount_box).setVisibility(View.GONE);
        findView(R.id.panel_message_to_dad).setVisibility(View.GONE);
        findView(R.id.panel_box_need_package).setVisibility(View.GONE);
        findView(R.id.panel_package_barcode).setVisibility(View.GONE);
        findView(R.id.persion_box).setVisibility(View.VISIBLE);

        // Intercept 0 and not in the BlockOrderManager list: the overtime label is hidden, and
        // tasks other than status 32 show their remaining time. Intercepted or blocked tasks show
        // the overtime label, and the remaining-time view keeps its visibility here.
        if (task.getIntercept() == 0) {
            if (BlockOrderManager.getInstance().getBlockOrderList().contains(task.getOrderId())) {
                textOvertime.setVisibility(View.VISIBLE);
            } else {
                textOvertime.setVisibility(View.GONE);
                if (!task.isTaskStatus(32)) {
                    textRemainTimeValue.setVisibility(View.VISIBLE);
                    textRemainTimeValue
                            .setText(DateUtils2.getTimeLeftFromNow(task.getShipmentEndTime(), getResources()));
                } else {
                    textRemainTimeValue.setVisibility(View.GONE);
                }
            }
        } else {
            textOvertime.setVisibility(View.VISIBLE);
        }

        // Customer mode fills customer labels and values, with the phone from
        // getCustomerHidingTel. Store mode hides the remaining time and shows store details.
        if (showCustomAddress) {
            orderNoValueView.setText(String.valueOf(task.getOrderId()));
            textName.setText(R.string.customer_name);
            textPhone.setText(R.string.customer_phone);
            textAddress.setText(R.string.customer_address);
            textNameValue.setText(String.valueOf(task.getConsigneeRealName()));
            textPhoneValue.setText(task.getCustomerHidingTel());
            textAddressValue.setText(String.valueOf(task.getConsigneeAddress()));
        } else {
            textRemainTimeValue.setVisibility(View.GONE);
            textName.setText(R.string.assignment_house);
            Drawable drawable =
                    ContextCompat.getDrawable(getActivity(), R.drawable.icon_assignment_house);
            // setCompoundDrawables draws only drawables that have bounds, so they are set to the
            // drawable's minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textName.setCompoundDrawables(drawable, null, null, null);
            textPhone.setText(R.string.assignment_phone);
            textAddress.setText(R.string.assignment_address);
            textNameValue.setText(task.getStoreName());
            textPhoneValue.setText(task.getStoreTel());
            textAddressValue.setText(task.getStoreAddr());
        }

        if (isDoTask) {
            // The countdown starts from getLastOrderTimeoutSeconds. The helper gets the existing
            // timer and returns the one to keep, which is stored so onDetach can cancel it.
            countDownTimer = DeliveryOrderHelper.setupCountDownView(getResources().getString(R.string.cancel_count_down_prefix), null,
                    selectedTask.getLastOrderTimeoutSeconds(), countDownView, countDownTimer);
        }
    }

    @Override public void activate(OnLocationChangedListener onLocationChangedListener) {
        // Asks LocationHelper for the current location. The result reaches the map's listener only
        // when both the listener and the location are non-null; errors are ignored.
        LocationHelper.getInstance().getCurrentLocation(new LocationHelper.LocationCallback() {
            @Override public void onResult(double lat, double lng, String msg, AMapLocation aMapLocation) {
                if (onLocationChangedListener != null && aMapLocation != null)
                    onLocationChangedListener.onLocationChanged(aMapLocation);
            }

            @Override public void onError(int code, String errorMsg) {

            }
        });
    }

    /**
     * Empty body; onPause still calls it.
     */
    @Override public void deactivate() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passes destroy on to the MapView, completing the lifecycle forwarding.
        mapView.onDestroy();
    }
}
