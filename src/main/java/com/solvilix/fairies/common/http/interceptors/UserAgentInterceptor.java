/*
 * An OkHttp interceptor that overwrites the User-Agent header of every request with one string
 * that SolvilixUserAgentBuilder builds from the Context when the interceptor is constructed.
 */
package com.solvilix.fairies.common.http.interceptors;

import android.content.Context;

import com.solvilix.fairies.common.http.SolvilixUserAgentBuilder;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {

    private String userAgent;

    public UserAgentInterceptor(Context context) {
        // Built once here, so the string stays fixed for the life of this instance and is not
        // rebuilt per request.
        userAgent = SolvilixUserAgentBuilder.getUserAgent(context);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        Request request = original.newBuilder()
                .header("User-Agent", userAgent)
                .build();
        return chain.proceed(request);
    }
}
