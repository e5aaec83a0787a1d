/*
 * Builds a User-Agent string from the system build fields and the app's own package info.
 */
package com.solvilix.tools.logger.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class HttpUtils {

    /**
     * "bayAgent/1.1 Android/&lt;release&gt; &lt;package&gt;/&lt;versionName&gt; &lt;maker&gt;/&lt;model&gt;", spaces in the
     * parts replaced by '_'.
     */
    public static String getUserAgent(Context context) {
        String versionName = "";
        try {
            // If the app's own package cannot be found, the version part stays empty.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return "bayAgent/1.1 Android/" + part(Build.VERSION.RELEASE) + " " + context.getPackageName() + "/" + part(versionName)
                + " " + part(Build.MANUFACTURER) + "/" + part(Build.MODEL);
    }

    private static String part(String s) {
        // Trimming before replacing keeps outer spaces from becoming underscores, so " A 1 " gives
        // A_1, and a null part gives an empty one.
        return s == null ? "" : s.trim().replace(' ', '_');
    }
}
