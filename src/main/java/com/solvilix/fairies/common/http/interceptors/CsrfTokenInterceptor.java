package com.solvilix.fairies.common.http.interceptors;

import android.content.Context;

import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.http.cookiestore.SBCookie;

import java.io.IOException;
import java.net.URI;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Sends the csrftoken cookie stored for the request's URL as X-CSRFToken, with a fixed Referer,
 * while such a cookie exists.
 */
public class CsrfTokenInterceptor implements Interceptor {

    private Context mContext;

    public CsrfTokenInterceptor(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();
        // The cookie store is read on each request, so a token stored after login applies to the
        // next call at once.
        String csrfToken = getCsrfToken(original.url().uri());
        // A null, empty or whitespace-only token forwards the request untouched, with neither
        // header.
        if (StringUtils.isBlank(csrfToken)) {
            return chain.proceed(original);
        }

        Request request = original.newBuilder()
                .header("X-CSRFToken", csrfToken)
                .header("Referer", "https://rest.api-host.example")
                .build();
        return chain.proceed(request);
    }

    /**
     * Returns the value of the first non-null cookie named "csrftoken" stored for uri. Returns ""
     * when none exists.
     */
    private String getCsrfToken(URI uri) {
        String csrfToke = "";
        PersistentCookieStore store = PersistentCookieStore.getIntance(mContext);
        for (SBCookie cookie : store.get(uri)) {
            if (cookie != null && StringUtils.equals(cookie.name(), "csrftoken")) {
                return cookie.value();
            }
        }
        return csrfToke;
    }
}
