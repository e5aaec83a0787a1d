/*
 * Toggles full-screen mode by forcing sensor landscape and setting the fullscreen window flag, and
 * remembers the orientation the activity had requested so it can be restored on exit.
 */
package com.solvilix.tools.media.widget.controller;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

/**
 * Switches the activity between full screen in landscape and its own orientation, and tells
 * onScreenModeChanged.
 */
public class FullScreenController {

    private final Activity activity;
    private boolean fullScreen;
    private int orientation;

    public FullScreenController(Activity activity) {
        this.activity = activity;
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen != this.fullScreen) {
            if (fullScreen) {
                // Saved only on entering, so a repeated setFullScreen(true) cannot overwrite it
                // with the landscape value.
                orientation = activity.getRequestedOrientation();
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.setRequestedOrientation(orientation);
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            this.fullScreen = fullScreen;
        }
        // Runs even when the state did not change, so subclasses hear every request.
        onScreenModeChanged(fullScreen);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void onScreenModeChanged(boolean isFullScreen) {
    }
}
