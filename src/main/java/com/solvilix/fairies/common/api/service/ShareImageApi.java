/*
 * Gives one ShareImageApi for the whole process, built on the first call with the context passed
 * then; contexts passed later are ignored. capture passes its arguments straight to
 * ImagebApi.getCaptureImage and returns that Observable unchanged.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;

import com.solvilix.fairies.common.api.ImagebApi;
import com.solvilix.fairies.common.model.Capture;

import rx.Observable;

/**
 * Client for ImagebApi on the default base URL: renders a web page into an image on the server.
 */
public class ShareImageApi extends BaseClient<ImagebApi> {

    private static ShareImageApi instance;

    protected ShareImageApi(Context context) {
        super(context);
    }

    public static ShareImageApi createApi(Context context) {
        // The second null check inside the lock stops two threads that both saw null from building
        // two clients.
        if (instance == null) {
            synchronized (ShareImageApi.class) {
                if (instance == null) {
                    instance = new ShareImageApi(context);
                }
            }
        }
        return instance;
    }

    /**
     * The Capture names the image (url, name) of the page at url rendered at width x height.
     */
    public Observable<Capture> capture(String url, int width, int height) {
        return api.getCaptureImage(url, width, height);
    }
}
