/*
 * Retrofit service that streams a file from an absolute URL given per call. Because of @Streaming
 * the body is not buffered, so the caller must read and close it, and Response exposes status and
 * headers.
 */
package com.solvilix.fairies.common.api;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadApi {

    @GET
    @Streaming
    Observable<Response<ResponseBody>> download(@Url String fileUrl);
}
