// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not served): the called members
// only. Nothing is sent anywhere; each call is written to android.util.Log under the tag "MobclickAgent".
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * startWithConfigure only logs the key and channel kept in UMAnalyticsConfig, and onResume and
 * onPause log only the context's class name.
 */
public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channelId;

        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
            this.appKey = appKey;
            this.channelId = channelId;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        android.util.Log.d(TAG, "start " + config.appKey + " channel " + config.channelId);
    }

    public static void onResume(Context context) {
        android.util.Log.d(TAG, "onResume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        android.util.Log.d(TAG, "onPause " + context.getClass().getName());
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        android.util.Log.d(TAG, "onEvent " + eventId + " " + map);
    }
}
