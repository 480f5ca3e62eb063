/*
 * Shows one delivery task's map by hosting a single map fragment. Callers start it with
 * startAction, which puts the task and a show-custom-address flag into the intent. The base-class
 * hooks then title the toolbar from the task status, copy both extras into the fragment's
 * arguments in initView, and add the fragment to the container in initContent. initContent depends
 * on initView having run first, because it uses the fragmentManager set there; a missing task
 * finishes the activity instead.
 */
package com.priberix.dms.ui.activity.delivery.gaode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.priberix.dms.R;
import com.priberix.dms.model.response.DeliveryTaskInfo;
import com.priberix.dms.ui.activity.delivery.map.DeliveryMapFragment;
import com.priberix.dms.ui.base.BaseActivity;

public class DeliveryMapActivity extends BaseActivity {
	private FragmentManager fragmentManager = null;
	private DeliveryMapFragment deliveryMapFragment = null;
	
	/**
	 * Two-argument form; it always passes true for showCustomAddress.
	 */
	public static final void startAction(Context context, DeliveryTaskInfo taskInfo) {
		DeliveryMapActivity.startAction(context, taskInfo, true);
	}
	
	public static final void startAction(Context context, DeliveryTaskInfo taskInfo, boolean showCustomAddress) {
		// A null task starts nothing, so the activity never opens without task data.
		if (taskInfo == null) {
			return;
		}

		Intent starter = new Intent(context, DeliveryMapActivity.class);
		starter.putExtra("com.priberix.dms.delivery_task_info", (Parcelable) taskInfo);
		starter.putExtra("com.priberix.dms.show_custom_addess", showCustomAddress);
        // With CLEAR_TOP, an instance of this activity already in the back stack is brought
        // forward and the activities above it are removed.
        starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(starter);

	}
	
	
	@Override protected View createBodyView() {
		return View.inflate(activity, R.layout.activity_delivery, null);
	}

	@Override protected void setupToolbar(Toolbar toolbar) {
		Intent intent = getIntent();
		if (intent != null) {
			final DeliveryTaskInfo taskInfo = intent.getParcelableExtra("com.priberix.dms.delivery_task_info");
			// A task that passes the status check for 32 gets the assignment title; any other
			// status gets the delivery-task title.
			if (taskInfo.isTaskStatus(32)){
				toolbar.setTitle(R.string.assignment_title);
			} else {
				toolbar.setTitle(R.string.delivery_task);
			}
				
		} else {
			toolbar.setTitle(R.string.delivery_task);
		}
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override protected void initView() {
		fragmentManager = getSupportFragmentManager();
		deliveryMapFragment = new DeliveryMapFragment();
		
		Intent intent = getIntent();
		// The fragment reads the task and flag from its arguments. When the intent lacks the flag,
		// it defaults to false here, whereas startAction's short form sends true.
		if (intent != null && intent.getParcelableExtra("com.priberix.dms.delivery_task_info") != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("com.priberix.dms.delivery_task_info", intent.getParcelableExtra("com.priberix.dms.delivery_task_info"));
			bundle.putBoolean("com.priberix.dms.show_custom_addess",intent.getBooleanExtra("com.priberix.dms.show_custom_addess",false));
			deliveryMapFragment.setArguments(bundle);
		} else {
			finish();
		}
	}

	@Override protected void initContent() {
		// After recreation, the fragment manager restores the earlier fragment into the container,
		// so adding another would stack a duplicate map fragment.
		if (fragmentManager.findFragmentById(R.id.fragment_container) != null)
			return;
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_container, deliveryMapFragment);
		transaction.commit();
	}

	@Override protected void initListener() {
		
	}
	
	@Override protected void onRetry(int what) {
	}
	
}
