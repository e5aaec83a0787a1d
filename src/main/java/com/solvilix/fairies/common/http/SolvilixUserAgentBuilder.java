/*
 * Static helpers that read the OS release, the package name, its versionName, and the device maker
 * and model into one header string.
 */
package com.solvilix.fairies.common.http;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app's User-Agent and version for the request headers.
 */
public class SolvilixUserAgentBuilder {

    /**
     * For example "bayAgent/1.1 Android/9 com.solvilix.fairies/1.2.0 Xiaomi/Redmi_Note_3 api/2.2".
     */
    public static String getUserAgent(Context context) {
        // String.valueOf keeps a null model from throwing, and spaces become underscores so the
        // model stays one token.
        return String.format("bayAgent/1.1 Android/%s %s/%s %s/%s api/2.2", Build.VERSION.RELEASE,
                context.getPackageName(), getAppVersion(context),
                Build.MANUFACTURER, String.valueOf(Build.MODEL).replace(' ', '_'));
    }

    /**
     * The versionName of the installed package, "" when it has none.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
