/*
 * Lifecycle logger to register through Application.registerActivityLifecycleCallbacks; each
 * callback writes one info line naming the activity's class and the step.
 */
package com.solvilix.tools.logger.xlog;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.mars.xlog.Log;

/**
 * Writes each activity lifecycle step to xlog under the tag "ActivityLifecycle".
 */
public class LogActivityCallbacks implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycle";

    private void log(Activity activity, String step) {
        // Uses the full class name, so activities with the same simple name in different packages
        // stay apart, as in "com.x.MainActivity resumed".
        Log.i(TAG, activity.getClass().getName() + " " + step);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Save-instance-state is logged as its own step; depending on the Android version it comes
        // before or after stopped.
        log(activity, "saveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
