/*
 * Fetches a media token for a token, service and tag from the rest host, from one shared instance.
 * BaseClient.flatMapResponse checks the response envelope first, then the data, received as a raw
 * JsonElement, is parsed into MediaToken.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.solvilix.fairies.common.api.MediaApi;
import com.solvilix.fairies.common.http.converts.gson.AnnotationFieldNamingStrategy;
import com.solvilix.fairies.common.model.MediaToken;

import rx.Observable;
import rx.functions.Func1;

public class MediaClient extends BaseClient<MediaApi> {

    private static MediaClient instance;

    protected MediaClient(Context context) {
        super(context);
    }

    public Observable<MediaToken> fetchMediaToken(String token, String service, String tag) {
        return flatMapResponse(api.fetchToken(token, service, tag)).map(new Func1<JsonElement, MediaToken>() {
            @Override
            public MediaToken call(JsonElement mediaTokenJson) {
                // A new Gson with AnnotationFieldNamingStrategy is built for each emitted token,
                // so field names follow that strategy. A parse failure thrown here reaches
                // subscribers as onError.
                Gson gson = new GsonBuilder().setFieldNamingStrategy(new AnnotationFieldNamingStrategy()).create();
                return gson.fromJson(mediaTokenJson, MediaToken.class);
            }
        });
    }

    @Override
    protected String getBaseUrl() {
        return "https://rest.api-host.example";
    }

    /**
     * Double-checked creation; the first call's Context builds api.
     */
    public static MediaClient createApi(Context context) {
        if (instance == null) {
            synchronized (MediaClient.class) {
                if (instance == null) {
                    instance = new MediaClient(context);
                }
            }
        }
        return instance;
    }

}
