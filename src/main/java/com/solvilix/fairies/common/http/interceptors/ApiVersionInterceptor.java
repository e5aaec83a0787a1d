/*
 * An OkHttp interceptor that copies each outgoing request with X-API-VERSION set to the fixed
 * value 2.2 and passes the copy down the chain.
 */
package com.solvilix.fairies.common.http.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ApiVersionInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // header() replaces any X-API-VERSION value already on the request instead of adding a
        // second one.
        Request request = original.newBuilder().header("X-API-VERSION", "2.2").build();
        return chain.proceed(request);
    }
}
