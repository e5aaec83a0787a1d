/*
 * Retrofit calls on absolute URLs: a streamed GET yielding the body, and a header-only HEAD.
 */
package com.solvilix.tools.downloader.network;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.HEAD;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadApi {

  @Streaming @GET Observable<Response<ResponseBody>> download(@Url String url);

  @HEAD Observable<Response<Void>> check(@Url String url);
}
