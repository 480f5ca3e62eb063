/*
 * Shows the delivery task screen, which switches between a list fragment and a map fragment that
 * share one container. registerObservers fetches or creates both fragments, and initViews then
 * adds them and shows the list first. The toolbar menu items call switchView, which swaps which
 * fragment is visible and which menu item is offered. A new intent refreshes both fragments in
 * place.
 */
package com.priberix.dms.activity.delivery;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.common.log.Logger;

/**
 * 配送任务列表界面，LBS任务按照地图形式展现
 */

public class DeliveryActivity extends BaseActivity {

	private FrameLayout fragmentContainer = null;

	private FragmentManager fragmentManager = null;
	private DeliveryListFragment listFragment = null;
	private DeliveryMapFragment mapFragment = null;

	private Menu optionsMenu;

	/**
	 * Needs onCreateOptionsMenu to have set optionsMenu and registerObservers to have set both
	 * fragments. Menu item index 0 stays visible while the list shows and index 1 while the map
	 * shows, so the item offered always leads to the other view.
	 */
	private synchronized void switchView(boolean isListView) {
		/**
		 * 切换显示列表或地图
		 */
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment showView = isListView ? listFragment : mapFragment;
		Fragment hideView = isListView ? mapFragment : listFragment;
		transaction.show(showView);
		transaction.hide(hideView);
		transaction.commit();
		// 列表切换图标
		optionsMenu.getItem(0).setVisible(isListView);
		optionsMenu.getItem(1).setVisible(!isListView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 创建配送界面顶部切换图标功能菜单
		getMenuInflater().inflate(R.menu.menu_delivery, menu);
		// Kept so switchView can toggle item visibility later.
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.d("DeliveryActivity", "onNewIntent");
		super.onNewIntent(intent);
		// 加载新的配送任务
		listFragment.refreshData();
		mapFragment.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 切换配送列表 和 配送地图
		switch (item.getItemId()) {
		case R.id.action_go_list:
			switchView(true);
			break;
		case R.id.action_go_map:
			switchView(false);
			break;
		default:
			break;
		}
		// Toggle items still pass to the base class, so its own handling of other items is kept.
		return super.onOptionsItemSelected(item);
	}

	public static final void startAction(Context context) {
		Intent intent = new Intent(context, DeliveryActivity.class);
		// 配送主界面，使用 FLAG_ACTIVITY_CLEAR_TOP
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected View createContentView() {
		return View.inflate(activity, R.layout.activity_delivery, null);
	}

	@Override
	protected void loadData(int loadMode) {
	}

	@Override
	protected void setupToolbar(Toolbar toolbar) {
		toolbar.setTitle(R.string.delivery_task);
	}

	@Override
	protected void registerObservers() {
		// findFragmentByTag returns fragments the FragmentManager already holds after a
		// recreation, which avoids attaching duplicates. The tags must match the ones used in
		// initViews.
		fragmentManager=getSupportFragmentManager();
		listFragment=(DeliveryListFragment) fragmentManager.findFragmentByTag("list");
		mapFragment=(DeliveryMapFragment) fragmentManager.findFragmentByTag("map");
		if (listFragment==null) {
			listFragment=new DeliveryListFragment();
		}
		if (mapFragment==null) {
			mapFragment=new DeliveryMapFragment();
		}
	}

	@Override
	protected void initViews() {
		setupSlashLayout(1, R.id.lin_delivery);
		fragmentContainer=(FrameLayout) findViewById(R.id.fragment_container);
		// Fragments are added only when not yet attached. The list is shown and the map hidden, so
		// the list is the default view.
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		if (!listFragment.isAdded()) {
			transaction.add(R.id.fragment_container, listFragment, "list");
		}
		if (!mapFragment.isAdded()) {
			transaction.add(R.id.fragment_container, mapFragment, "map");
		}
		transaction.show(listFragment);
		transaction.hide(mapFragment);
		transaction.commit();
	}

	@Override
	protected void initData() {

	}

}
