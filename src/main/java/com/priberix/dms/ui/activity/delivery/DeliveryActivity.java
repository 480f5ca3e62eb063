/*
 * Hosts a delivery task screen that swaps between a list fragment and a map fragment inside
 * R.id.fragment_container, driven by two options-menu items. initView reuses fragments the
 * FragmentManager already holds under the tags "list" and "map", and initContent makes the list
 * the starting view. switchTab later shows one fragment and hides the other in a single
 * transaction. The map fragment is created on the first switch, and the captured menu has its
 * first two items toggled so one of them is visible per view.
 */
package com.priberix.dms.ui.activity.delivery;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priberix.dms.R;
import com.priberix.dms.ui.activity.delivery.map.DeliveryListFragment;
import com.priberix.dms.ui.activity.delivery.map.DeliveryMapFragment;
import com.priberix.dms.ui.base.BaseActivity;
import com.priberix.dms.ui.base.BaseFragment;

public class DeliveryActivity extends BaseActivity {

    //type 0: 列表  1:地图
    private static final int TYPE_LIST = 0;
    private static final int TYPE_MAP = 1;

    private FragmentManager fragmentManager = null;
    /**
     * Reused from the FragmentManager by tag when the activity is recreated; otherwise initView
     * creates a new one.
     */
    private DeliveryListFragment listFragment = null;
    /**
     * Stays null until the first switch unless a fragment tagged "map" already exists, so null
     * means no map fragment is in the container.
     */
    private DeliveryMapFragment mapFragment = null;

    /**
     * Captured in onCreateOptionsMenu; switchTab dereferences it, so switchTab must only run after
     * the menu has been created.
     */
    private Menu menu;

    public static final void startAction(Context context) {
        Intent intent = new Intent(context, DeliveryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return View.inflate(activity, R.layout.activity_delivery, null);
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setTitle(R.string.delivery_task);
    }

    @Override
    protected void initView() {
        fragmentManager = getSupportFragmentManager();
        listFragment = (DeliveryListFragment) fragmentManager.findFragmentByTag("list");
        if (listFragment == null) {
            listFragment = new DeliveryListFragment();
        }
        mapFragment = (DeliveryMapFragment) fragmentManager.findFragmentByTag("map");

    }

    /**
     * Only creates the instance; callers must still add it under the tag "map" so initView can
     * find it after recreation.
     */
    private DeliveryMapFragment getMapFragment() {
        if (mapFragment == null) {
            mapFragment = new DeliveryMapFragment();
        }
        return mapFragment;
    }

    @Override
    protected void initContent() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After recreation the restored list fragment is already added, and adding it again would
        // stack a second copy in the container.
        if (!listFragment.isAdded()) {
            fragmentTransaction.add(R.id.fragment_container, listFragment, "list");
        }
        if (mapFragment != null) {
            fragmentTransaction.hide(mapFragment);
        }
        fragmentTransaction.show(listFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onRetry(int taskId) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delivery, menu);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_go_list:
                switchTab(TYPE_LIST);
                break;
            case R.id.action_go_map:
                switchTab(TYPE_MAP);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void switchTab(int type) {
        BaseFragment to;
        BaseFragment from;
        /**
         * 开启一个Fragment事务
         */
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Both branches add the map fragment if it does not exist yet, so to and from are never
        // null at show and hide; a first switch to the list adds the map fragment and hides it in
        // the same transaction.
        if (type != TYPE_LIST) {
            if (mapFragment == null) {
                mapFragment = getMapFragment();
                fragmentTransaction.add(R.id.fragment_container, mapFragment, "map");
            } else {
                // An already-added map fragment is only hidden and shown, which does not rerun its
                // lifecycle, so its resume hook is called explicitly.
                mapFragment.onResumeByHandle();
            }
            to = mapFragment;
            from = listFragment;

            menu.getItem(1).setVisible(true);
            menu.getItem(0).setVisible(false);
        } else {
            if (mapFragment == null) {
                mapFragment = getMapFragment();
                fragmentTransaction.add(R.id.fragment_container, mapFragment, "map");
            }
            to = listFragment;
            from = mapFragment;

            menu.getItem(0).setVisible(true);
            menu.getItem(1).setVisible(false);
        }
        fragmentTransaction.show(to);
        fragmentTransaction.hide(from);
        // Unlike commit, this does not throw if the activity state was already saved; the switch
        // may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

    }

}
