/*
 * Device and process helpers for setting up xlog: a cache folder path on shared storage, the
 * current process's name and a file-safe form of that name.
 */
package com.solvilix.tools.logger.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.Process;

import java.io.File;
import java.util.List;

public class DeviceUtils {

    /**
     * xlog's cache folder for the given client, on shared storage: solvilix/&lt;suffix&gt;/xlog_cache.
     */
    public static String getCacheDir(String clientSuffix) {
        // Only builds the path; the folder is not created here.
        return new File(Environment.getExternalStorageDirectory(), "solvilix/" + clientSuffix + "/xlog_cache").getAbsolutePath();
    }

    /**
     * Name of the calling process, or null when the system does not list it.
     */
    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both lead to a null result.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            // Matching by pid finds this process even when the app runs several processes, each
            // under its own name.
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Keeps letters, digits and '_' so the name can prefix a file name ("com.a:push" gives "com_a_push").
     */
    public static String sanitize(String name) {
        // Each other character is replaced on its own by '_', so the result keeps the input's
        // length, and null stays null.
        return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "_");
    }
}
