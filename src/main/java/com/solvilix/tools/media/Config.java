/*
 * Reads and writes one integer, the player type, in a private preferences file; set and clear use
 * apply, so the disk write happens later while reads in this process see the change at once.
 */
package com.solvilix.tools.media;

import android.content.Context;

/**
 * The player type chosen in the settings (4 = compatible playback), kept in the app's preferences;
 * 0 when none is chosen.
 */
public class Config {

    private static final String PREFS = "media_config";
    private static final String KEY_PLAYER_TYPE = "player_type";

    public static int getPlayerType(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_PLAYER_TYPE, 0);
    }

    public static void setPlayerType(Context context, int type) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_PLAYER_TYPE, type).apply();
    }

    /**
     * Afterwards getPlayerType returns 0, as if the type had never been set.
     */
    public static void clearPlayerType(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY_PLAYER_TYPE).apply();
    }
}
