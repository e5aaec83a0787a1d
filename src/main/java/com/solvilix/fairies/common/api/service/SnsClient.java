/*
 * Reports shares and fetches short URLs through SnsApi on the rest host, from one shared instance.
 * Both calls pass through flatMapResponse, so subscribers get the data only for status 0, and an
 * SBRespException or UnknownRespException otherwise.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.api.SnsApi;
import com.solvilix.fairies.common.model.ShortUrls;
import com.solvilix.fairies.common.model.TrackObject;

import rx.Observable;

public class SnsClient extends BaseClient<SnsApi> {

    private static SnsClient instance;

    /**
     * Package-private, so code outside this package can get an instance only through createApi.
     */
    SnsClient(Context context) {
        super(context);
    }

    @Override
    protected String getBaseUrl() {
        return "https://rest.api-host.example";
    }

    public Observable<JsonElement> reportShare(String shareId) {
        return flatMapResponse(api.shareCallback(shareId));
    }

    public Observable<ShortUrls> fetchShortUrls2(TrackObject object) {
        return flatMapResponse(api.fetchShortUrls(object));
    }

    public static SnsClient createApi(Context context) {
        if (instance == null) {
            synchronized (SnsClient.class) {
                if (instance == null) {
                    instance = new SnsClient(context);
                }
            }
        }
        return instance;
    }
}
