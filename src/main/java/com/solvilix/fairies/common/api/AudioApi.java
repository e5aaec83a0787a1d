package com.solvilix.fairies.common.api;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

// Audio Module
public interface AudioApi {
    /**
     * 根据音频链接下载音频.
     *
     * @param url 音频链接
     * @return 返回{@link rx.Observable}事件序列
     */
    @GET
    Observable<ResponseBody> downloadAudio(@Url String url);
}
