/*
 * Static helpers that pin or release an activity's orientation through setRequestedOrientation,
 * plus a callback form for code that must wait until the lock is in place.
 */
package com.solvilix.fairies.common.screen;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/**
 * Keeps a screen in its current orientation, so a rotation can't restart it while it records.
 */
public class ScreenLockUtils {

    public interface ScreenLockCallback {
        void onReady();
    }

    public static void lock(Activity activity) {
        // SCREEN_ORIENTATION_LOCKED keeps whatever orientation the screen has now rather than
        // forcing a particular one.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void unlock(Activity activity) {
        // UNSPECIFIED hands the orientation choice back to the system.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Locks, then calls back; locking to the current orientation never restarts the screen, so
     * the callback runs at once.
     */
    public static void requestLock(Activity activity, ScreenLockCallback callback) {
        lock(activity);
        callback.onReady();
    }
}
