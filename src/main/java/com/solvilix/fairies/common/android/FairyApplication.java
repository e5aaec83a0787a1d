/*
 * Application entry that initializes, in this order, the image loader, logging under the name
 * "fairy", media tools, Umeng analytics and app setup. It then enables AppCompat vector drawables
 * loaded from resources.
 */
package com.solvilix.fairies.common.android;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import com.solvilix.fairies.common.analytics.UmengHelper;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.setup.AppSetup;
import com.solvilix.tools.logger.xlog.BayXLog;
import com.solvilix.tools.media.MediaTools;

public class FairyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.init();
        BayXLog.init(this, "fairy", false);
        MediaTools.init(this);
        UmengHelper.init(this);
        AppSetup.init(this);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files are
        // loadable by the initializers there.
        MultiDex.install(base);
    }
}
