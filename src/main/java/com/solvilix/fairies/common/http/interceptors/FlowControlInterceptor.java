/*
 * An OkHttp interceptor that counts calls in a 60-second window starting at the first call. Calls
 * beyond the 500th inside the window fail with an IOException instead of proceeding. The first
 * call after the window ends starts a new one.
 */
package com.solvilix.fairies.common.http.interceptors;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class FlowControlInterceptor implements Interceptor {

    private int requestCnt = 0;

    private long lastStartTime = 0;

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
        requestCnt++;
        long now = System.currentTimeMillis();
        if (lastStartTime == 0) {
            lastStartTime = now;
        }

        if (now - lastStartTime < 60 * 1000) {
            if (requestCnt > 500) {
                throw new IOException("请求太过频繁，请稍后再试!");
            }
        } else {
            // reset zeroes the counter after this call was counted, so the call that opens the new
            // window is not included in it.
            reset();
        }
        return chain.proceed(chain.request());
    }

    private void reset() {
        requestCnt = 0;
        lastStartTime = System.currentTimeMillis();
    }
}
