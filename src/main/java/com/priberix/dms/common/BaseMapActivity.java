/*
 * Shows an AMap map view and acts as the map's location source. activate creates one location
 * manager and asks it for fixes, each successful fix is passed to the listener the map supplied
 * and logged, and deactivate stops and destroys the manager. The MapView's lifecycle is driven
 * from the matching activity callbacks, and location is shut off on every pause. Subclasses
 * inherit the map and mapView fields, which are set in initViews.
 */
package com.priberix.dms.common;

import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.priberix.dms.R;
import com.priberix.dms.common.log.Logger;

public class BaseMapActivity  extends BaseActivity implements LocationSource, AMapLocationListener{
	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	
	protected AMap map;

    protected MapView mapView;

	@Override
	protected View createContentView() {
		return View.inflate(activity, R.layout.fragment_delivery_map, null);
	}

	@Override
	protected void setupToolbar(Toolbar toolbar) {

		
	}

	@Override
	protected void loadData(int method) {
		
	}

	@Override
	protected void registerObservers() {

	}

	@Override
	protected void initViews() {
		mapView = (MapView)findViewById(R.id.map);
		// Fetches the map only when none is set yet, so a map already assigned is kept.
		if (map == null) {
			map = mapView.getMap();
        }

        if (toolbar != null){
            toolbar.setTitle("地图");
        }
	}
	
	@Override
	public void activate(OnLocationChangedListener listener) {
        locationListener = listener;
        // The manager is built once; a repeat activate while it exists only swaps the listener and
        // does not request updates again.
        if (locationManager == null) {
           locationManager = LocationManagerProxy.getInstance(this);
           locationManager.setGpsEnable(true); //设置是否使用gps
           locationManager.requestLocationData("lbs", -1, 5000, this);
        }
    }

	@Override
	protected void initData() {
		
	}

	@Override
	public void deactivate() {
		locationListener = null;
		if(locationManager != null) {
			locationManager.removeUpdates(this);
			locationManager.destroy();
		}
		// Cleared so the next activate builds a fresh manager and requests fixes again.
		locationManager = null;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is only assigned in initViews, so this line needs that to have run during
        // super.onCreate; otherwise mapView is null here.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(Location arg0) {
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only fixes with error code 0 reach the map; null fixes, failed fixes and fixes arriving
        // after deactivate cleared the listener are dropped.
        if (locationListener != null && location != null && location.getAMapException().getErrorCode() == 0) {
            locationListener.onLocationChanged(location);// 显示系统小蓝点
            Double geoLat = location.getLatitude();
            Double geoLng = location.getLongitude();
            Logger.d("BaseMapActivity", "geoLat:"+geoLat + " geoLng:" + geoLng);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // After this, no fixes arrive until activate is called again.
        deactivate();
    }

    @Override
    public void onProviderDisabled(String provider) {
        
    }

    @Override
    public void onProviderEnabled(String provider) {
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        
    }

}
