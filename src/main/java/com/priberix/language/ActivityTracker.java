/*
 * Registers itself with the Application on construction and follows activity lifecycles. It keeps
 * weak references to activities that have been created and not yet stopped, plus the latest
 * created or resumed one. It reapplies the saved app language to each new activity and forwards
 * system configuration changes to MultiLanguageManager, whose ins() throws until that manager is
 * built. notifyConfigurationChanged pushes the current language to every tracked activity that is
 * still alive and then to the application.
 */
package com.priberix.language;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
    /**
     * This reference is weak, so get() returns null once the activity is collected. The field
     * itself is null until the first activity is created.
     */
    WeakReference<Activity> currentActivity;
    List<WeakReference<Activity>> activities = new LinkedList<>();
    Application application;

    public ActivityTracker(Application application) {
        this.application = application;
        this.application.registerComponentCallbacks(this);
        this.application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
        MultiLanguageManager.ins().updateAppLanguage(activity);
        activities.add(new WeakReference<>(activity));
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        WeakReference<Activity> res = null;
        // The last matching reference wins, and it is removed after the loop so the list is not
        // modified while it is being iterated. Only onActivityCreated adds entries, so a stopped
        // activity is tracked again only if it is recreated.
        for (WeakReference<Activity> weakReference : activities) {
            if (weakReference.get() == activity) {
                res = weakReference;
            }
        }
        if (res != null) {
            activities.remove(res);
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public void onTrimMemory(int level) {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        MultiLanguageManager.ins().onConfigurationChanged(application, newConfig);
    }

    @Override
    public void onLowMemory() {

    }

    public void notifyConfigurationChanged() {
        // Entries whose activity was collected are skipped but stay in the list.
        for (WeakReference<Activity> activityWeakReference : activities) {
            Activity play = activityWeakReference.get();
            if (play != null) {
                MultiLanguageManager.ins().updateAppLanguage(play);
                play.onConfigurationChanged(play.getResources().getConfiguration());
            }
        }
        MultiLanguageManager.ins().updateAppLanguage(application);
        application.onConfigurationChanged(application.getResources().getConfiguration());
    }

}
