package com.solvilix.fairies.common.http;

import com.solvilix.fairies.common.http.cookiestore.PersistentCookieStore;
import com.solvilix.fairies.common.http.interceptors.LocalServerInterceptor;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * Starts the local server on a free port and points the app at it (fairies.server), with no
 * cookies stored; afterwards stops it and clears the setting.
 */
public class LocalServer extends ExternalResource {

    public String url;

    @Override
    protected void before() throws Throwable {
        url = StubServer.start();
        System.setProperty(LocalServerInterceptor.PROPERTY, url);
        PersistentCookieStore.getIntance(RuntimeEnvironment.getApplication()).removeAll();
    }

    @Override
    protected void after() {
        System.clearProperty(LocalServerInterceptor.PROPERTY);
        StubServer.stop();
    }
}
