/*
 * An OkHttp interceptor that sets x-app-version on every request to fennec_songs_android/ followed
 * by the app version SolvilixUserAgentBuilder reads from the stored Context. The version is looked
 * up again for each request.
 */
package com.solvilix.fairies.common.http.interceptors;

import android.content.Context;

import com.solvilix.fairies.common.http.SolvilixUserAgentBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AppVersionInterceptor implements Interceptor {

    private Context mContext;

    public AppVersionInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // header() overwrites an x-app-version the caller already set rather than appending
        // another value.
        Request request = original.newBuilder()
                .header("x-app-version", "fennec_songs_android/" +
                        SolvilixUserAgentBuilder.getAppVersion(mContext))
                .build();
        return chain.proceed(request);
    }
}
