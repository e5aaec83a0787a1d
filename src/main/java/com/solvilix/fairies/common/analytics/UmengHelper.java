/*
 * Holds the analytics app key and channel, and passes them with the application to MobclickAgent
 * when init is called; nothing is started before that call.
 */
package com.solvilix.fairies.common.analytics;

import android.app.Application;

import com.umeng.analytics.MobclickAgent;

public class UmengHelper {

    private static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String CHANNEL = "official";

    /**
     * Starts Umeng analytics; the screens then report themselves through MobclickAgent.onResume/onPause.
     */
    public static void init(Application application) {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(application, APP_KEY, CHANNEL));
    }
}
