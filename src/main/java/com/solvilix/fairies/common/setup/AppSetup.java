/*
 * Application start-up hook that hands the application to StorageUtils. This must happen before
 * any storage path is requested.
 */
package com.solvilix.fairies.common.setup;

import android.app.Application;

import com.solvilix.fairies.common.utlis.StorageUtils;

/**
 * The app's own start-up work, after the libraries are set up.
 */
public class AppSetup {

    public static void init(Application application) {
        StorageUtils.init(application);
    }
}
