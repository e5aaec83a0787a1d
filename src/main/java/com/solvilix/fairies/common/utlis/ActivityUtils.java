/*
 * Applies the shared status bar style to an activity's window.
 */
package com.solvilix.fairies.common.utlis;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ActivityUtils {

    /**
     * Window set-up of every screen: the content is laid out behind a transparent status bar, so a
     * screen keeps its toolbar below it (fitsSystemWindows or a ScreenUtils.getStatusBarHeight
     * margin).
     */
    public static void setup(Activity activity) {
        Window window = activity.getWindow();
        // From Lollipop on, the app draws the status bar background itself and makes it
        // transparent. The layout flags let content extend under the bar, and LAYOUT_STABLE keeps
        // the insets steady when system bars change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            // Before Lollipop the status bar cannot be made transparent, so the translucent flag
            // gives the closest effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
