/*
 * Opens a map screen for one delivery task. startAction packs the task and a display flag into the
 * launch intent. registerObservers copies both into the arguments of a new DeliveryMapFragment, or
 * finishes the activity when the intent carries no task. initViews then adds that fragment to the
 * container. The toolbar title depends on the task's status code.
 */
package com.priberix.dms.activity.delivery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;

import com.priberix.dms.R;
import com.priberix.dms.common.BaseActivity;
import com.priberix.dms.model.DeliveryTaskInfo;

public class DeliveryMapActivity extends BaseActivity {

    private FrameLayout fragmentContainer = null;
    private FragmentManager fragmentManager = null;
    private DeliveryMapFragment mapFragment = null;

    public static final void startAction(Context context, DeliveryTaskInfo taskInfo) {
        startAction(context, taskInfo, true);
    }

    /**
     * A null task returns without launching anything. The flag is stored under the
     * show_custom_addess key, and the fragment reads it back to choose between customer details
     * and store details.
     */
    public static final void startAction(Context context, DeliveryTaskInfo taskInfo, boolean showDefaultReceiver) {
        if (taskInfo == null)
            return;

        Intent intent = new Intent(context, DeliveryMapActivity.class);
        intent.putExtra("com.priberix.dms.delivery_task_info", taskInfo);
        intent.putExtra("com.priberix.dms.show_custom_addess", showDefaultReceiver);
        // With CLEAR_TOP, if an instance of this activity is already in the task, the activities
        // above it are closed instead of stacking another copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        // This relies on registerObservers having already set fragmentManager and mapFragment.
        // When a fragment already fills the container, for example one restored after recreation,
        // the add is skipped so the map is not added twice.
        if (fragmentManager.findFragmentById(R.id.fragment_container) != null)
            return;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container, mapFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected View createContentView() {
        return View.inflate(activity, R.layout.activity_delivery, null);
    }

    @Override
    protected void registerObservers() {
        fragmentManager = getSupportFragmentManager();
        mapFragment = new DeliveryMapFragment();
        Intent intent = getIntent();
        if (intent != null && intent.getParcelableExtra("com.priberix.dms.delivery_task_info") != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.priberix.dms.delivery_task_info", intent.getParcelableExtra("com.priberix.dms.delivery_task_info"));
            // A missing boolean reads as false here, while the fragment's own default for the same
            // key is true.
            bundle.putBoolean("com.priberix.dms.show_custom_addess", intent.getBooleanExtra("com.priberix.dms.show_custom_addess", false));
            mapFragment.setArguments(bundle);
        } else {
            finish();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void loadData(int wherefrom) {

    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {

        Intent intentReceived = getIntent();
        if (intentReceived == null) {
            toolbar.setTitle(R.string.delivery_task);
            return;
        }

        DeliveryTaskInfo taskInfo = intentReceived.getParcelableExtra("com.priberix.dms.delivery_task_info");
        // Status code 32 is the same code the fragment treats as an assignment order, with a
        // countdown and store details.
        if (taskInfo.getOrderStatusCode() == 32) {
            toolbar.setTitle(R.string.assignment_title);
        } else {
            toolbar.setTitle(R.string.delivery_task);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
}
