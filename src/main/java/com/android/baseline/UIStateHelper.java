/*
 * Lifecycle callbacks registered on the Application keep a single reference to whichever Activity
 * last resumed; only the resume and pause events are used.
 */
package com.android.baseline;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 跟踪当前处于前台（已 resume）的 Activity
 */
public class UIStateHelper implements Application.ActivityLifecycleCallbacks {
    private Activity currentActivity;

    /** 当前前台界面，没有时为 null */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Cleared only if the pausing Activity is still the recorded one, so a pause that arrives
        // after another Activity resumed does not wipe the newer reference. Between a pause and
        // the next resume the value is null.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
