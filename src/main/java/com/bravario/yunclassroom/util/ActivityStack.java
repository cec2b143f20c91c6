/*
 * Keeps the app's live activities in creation order through the lifecycle callbacks, so the newest
 * one still alive can be looked up, and checks by package name whether another app is installed.
 */
package com.bravario.yunclassroom.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, newest last (the application registers it), and whether another
 * app is installed.
 */
public class ActivityStack implements Application.ActivityLifecycleCallbacks {

    /**
     * Created eagerly, so every getInstance caller shares this one list.
     */
    private static final ActivityStack instance = new ActivityStack();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    /** The activity created last that is still alive, or null. */
    public Activity getTopActivity() {
        // This is creation order, not focus: if an older activity comes back to the front, the
        // last created one still alive is returned.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // Throws NameNotFoundException when no package has that name, which the catch turns
            // into false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removing on destroy keeps finished activities out of the list.
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
