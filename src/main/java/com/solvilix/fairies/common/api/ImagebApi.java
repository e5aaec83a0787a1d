/*
 * Retrofit service that asks for a capture of the given url at the given width and height, with
 * the url sent as a query value that Retrofit percent-encodes.
 */
package com.solvilix.fairies.common.api;

import com.solvilix.fairies.common.model.Capture;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface ImagebApi {
    @GET("/imageb/webview/capture")
    Observable<Capture> getCaptureImage(@Query(value = "url") String url, @Query(value = "width") int width, @Query(value = "height") int height);
}
