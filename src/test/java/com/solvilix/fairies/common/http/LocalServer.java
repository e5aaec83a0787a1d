/*
 * JUnit rule that tests declare with @Rule and then read url from. before() first resets, through
 * reflection, static state that earlier tests left behind. It then starts the stub server,
 * publishes its address and clears cookies, in that order. after() removes the property and stops
 * the server.
 */
package com.solvilix.fairies.common.http;

import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;

import java.lang.reflect.Field;
import java.util.Map;

import com.solvilix.fairies.common.http.interceptors.FlowControlInterceptor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the local server on a free port and points the app at it (fairies.server), with no
 * cookies stored; afterwards stops it and clears the setting. A test that ended right after a tap
 * leaves ButterKnife's click debouncing off (the runnable that turns it on again was dropped with
 * that test's main looper): it is switched on again first. The app's clients live for the whole run,
 * so their request-rate window (500 a minute) is opened anew for each test.
 */
public class LocalServer extends ExternalResource {

    public String url;

    @Override
    @SuppressWarnings("unchecked")
    protected void before() throws Throwable {
        // The field is static, so it is set with a null instance.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field clients = SBClient.class.getDeclaredField("clients");
        clients.setAccessible(true);
        // Walks every SBClient held in the static clients map.
        for (SBClient client : ((Map<String, SBClient>) clients.get(null)).values()) {
            // Only the OkHttp interceptors list is scanned; the call factory is cast to
            // OkHttpClient to reach it.
            for (Interceptor interceptor : ((OkHttpClient) client.getClient().callFactory()).interceptors()) {
                if (interceptor instanceof FlowControlInterceptor) {
                    Field count = FlowControlInterceptor.class.getDeclaredField("requestCnt");
                    count.setAccessible(true);
                    // A zero count reopens the window for this client's FlowControlInterceptor.
                    count.setInt(interceptor, 0);
                }
            }
        }
        url = StubServer.start();
        // Set before the test body runs, so the test's requests are directed to this server.
        System.setProperty(LocalServerInterceptor.PROPERTY, url);
        PersistentCookieStore.getIntance(RuntimeEnvironment.getApplication()).removeAll();
    }

    @Override
    protected void after() {
        System.clearProperty(LocalServerInterceptor.PROPERTY);
        StubServer.stop();
    }
}
