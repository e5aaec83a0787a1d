/*
 * Holds one static application context, set by init; taking getApplicationContext keeps a passed
 * activity from being held for the process lifetime.
 */
package com.solvilix.tools.media;

import android.content.Context;

/**
 * Process-wide set-up of the media library: it keeps the application context for the players.
 */
public class MediaTools {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
