/*
 * An OkHttp interceptor that sets X-APP on every request to fennec_songs_android/ plus the app
 * version read from the Context, the same value AppVersionInterceptor sends under x-app-version.
 */
package com.solvilix.fairies.common.http.interceptors;

import android.content.Context;

import com.solvilix.fairies.common.http.SolvilixUserAgentBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class XAppVersionInterceptor implements Interceptor {

    private Context mContext;

    public XAppVersionInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = original.newBuilder()
                .header("X-APP", "fennec_songs_android/" +
                        SolvilixUserAgentBuilder.getAppVersion(mContext))
                .build();
        return chain.proceed(request);
    }
}
