/*
 * Pixel sizes of the screen and of the status bar, read from the activity's resources and window.
 */
package com.solvilix.fairies.common.utlis;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Status bar height in px, from the system dimension; 0 if the system has none.
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform's internal dimension by name because it has no public constant;
        // getIdentifier returns 0 when the dimension does not exist.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Height of the display in px.
     */
    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}
