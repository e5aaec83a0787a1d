/*
 * Retrofit service for sharing: fetchShortUrls posts a TrackObject body and gets short URLs back,
 * and shareCallback reports a shared url as a form field. Both return SBResponse envelopes from
 * paths relative to the base URL.
 */
package com.solvilix.fairies.common.api;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.http.SBResponse;
import com.solvilix.fairies.common.model.ShortUrls;
import com.solvilix.fairies.common.model.TrackObject;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface SnsApi {

    @POST("api/v2/track/short_urls/")
    Observable<SBResponse<ShortUrls>> fetchShortUrls(@Body TrackObject trackObject);

    @POST("api/v1/share/log/")
    @FormUrlEncoded
    Observable<SBResponse<JsonElement>> shareCallback(@Field("url") String url);
}
