/*
 * Builds and caches one client per base URL: getInstance looks the URL up in a static map and
 * constructs a client only when it is missing, so later calls get the first client whatever
 * context they pass. The constructor wires an OkHttp client whose cookie jar reads and writes
 * PersistentCookieStore and whose interceptors run in the order they were added. It then wraps
 * that client in a Retrofit with RxJava call adapters and a snake_case Gson converter.
 */
package com.solvilix.fairies.common.http;

import android.content.Context;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.http.cookiestore.SBCookie;
import com.solvilix.fairies.common.http.interceptors.ApiVersionInterceptor;
import com.solvilix.fairies.common.http.interceptors.AppVersionInterceptor;
import com.solvilix.fairies.common.http.interceptors.CsrfTokenInterceptor;
import com.solvilix.fairies.common.http.interceptors.FlowControlInterceptor;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;
import com.solvilix.fairies.common.http.interceptors.UserAgentInterceptor;
import com.solvilix.fairies.common.http.interceptors.XAppVersionInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per base URL, on an OkHttp client that keeps cookies in PersistentCookieStore and
 * adds the app's headers. JSON field names are snake_case on the wire.
 */
public class SBClient {

    /**
     * Guarded by the synchronized getInstance; entries are never removed.
     */
    private static final Map<String, SBClient> clients = new HashMap<>();

    private final Retrofit retrofit;

    SBClient(Context context, String baseUrl) {
        // The application context is kept where available, since a cached client lives as long as
        // the static map holds it.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final PersistentCookieStore cookieStore = PersistentCookieStore.getIntance(appContext);
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        for (Cookie cookie : cookies) {
                            // Every cookie of every response is handed to the store.
                            cookieStore.add(cookie);
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = new ArrayList<>();
                        // The store is queried by the request's URI, and its SBCookie objects are
                        // converted back to OkHttp cookies.
                        for (SBCookie cookie : cookieStore.get(url.uri())) {
                            cookies.add(cookie.toCookie());
                        }
                        return cookies;
                    }
                })
                // First, so that the cookie and csrf lookups below see the address actually used.
                .addInterceptor(new LocalServerInterceptor())
                .addInterceptor(new FlowControlInterceptor())
                .addInterceptor(new UserAgentInterceptor(appContext))
                .addInterceptor(new ApiVersionInterceptor())
                .addInterceptor(new AppVersionInterceptor(appContext))
                .addInterceptor(new XAppVersionInterceptor(appContext))
                .addInterceptor(new CsrfTokenInterceptor(appContext))
                .build();
        // Retrofit rejects a base URL whose path doesn't end in '/'. The converter maps names such
        // as statusCode to status_code and back, and RxJavaCallAdapterFactory lets service methods
        // return Observable.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()))
                .build();
    }

    /**
     * Synchronized so two threads asking for the same new URL can't build two clients.
     */
    public static synchronized SBClient getInstance(Context context, String baseUrl) {
        SBClient client = clients.get(baseUrl);
        if (client == null) {
            client = new SBClient(context, baseUrl);
            clients.put(baseUrl, client);
        }
        return client;
    }

    public Retrofit getClient() {
        return retrofit;
    }
}
