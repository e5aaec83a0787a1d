/*
 * Both methods use the same private preferences file named "solvilix", so a flag written by
 * saveBoolean is read back by loadBoolean under the same key. A null context turns saving into a
 * no-op that returns false and makes loading return the default.
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Saves and loads boolean flags in shared preferences.
 */
public class BooleanPrefs {

    public static boolean saveBoolean(Context context, String key, boolean flag) {
        boolean success = false;
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, flag);
            // commit writes synchronously, but its result is ignored, so true only means the
            // context was non-null.
            editor.commit();
            success = true;
        }
        return success;
    }

    public static boolean loadBoolean(Context context, String key, boolean defaultFlag) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences("solvilix", Context.MODE_PRIVATE);
            return prefs.getBoolean(key, defaultFlag);
        } else {
            return defaultFlag;
        }
    }
}
