/*
 * Opens the given launcher component, limited to this app's package, as the root of a fresh task.
 */
package com.priberix.b.intent;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.priberix.language.PageRouter;

public class MainPageNavigator implements PageRouter {
	@Override
	public void forword2MainPage(Context context, ComponentName launcher) {
		Intent intent = new Intent();
		intent.setComponent(launcher);
		intent.setPackage(context.getPackageName());
		// The two flags are distinct bits, so adding them equals OR-ing them; the existing task is
		// cleared before launcher starts.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK + Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
