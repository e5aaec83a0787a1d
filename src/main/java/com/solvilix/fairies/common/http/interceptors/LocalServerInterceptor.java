/*
 * OkHttp interceptor that redirects requests to a server named by a system property. The property
 * is read on every request, so changing it takes effect immediately.
 */
package com.solvilix.fairies.common.http.interceptors;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * While the system property fairies.server names an address (for example
 * http://127.0.0.1:8360), every request goes to that address with its path and query kept.
 * Unset, requests go where the code's URLs say.
 */
public class LocalServerInterceptor implements Interceptor {

    public static final String PROPERTY = "fairies.server";

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(PROPERTY);
        // An empty or unparsable value leaves requests unchanged, because HttpUrl.parse returns
        // null for it.
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
