/*
 * Subscribes a recording SBRespHandler to calls of the app's clients and checks which callback
 * each kind of failure lands in. The stub server answers with a 404, a 200 with a non-zero status
 * code, nothing at all, or a missing session, and each test reads the fields the Recorder filled.
 * Assertions follow subscribe directly, so the tests rely on each call finishing before subscribe
 * returns.
 */
package com.solvilix.fairies.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.solvilix.fairies.common.api.service.AccountClient;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.exception.HttpRespException;
import com.solvilix.fairies.common.http.exception.NetworkRespException;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.http.exception.SBRespException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** How the app's clients' errors reach SBRespHandler, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SBRespHandlerTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the handler was called with. */
    static class Recorder<T> extends SBRespHandler<T> {
        /**
         * Last failure given to onFailure; stays null if onFailure is never called.
         */
        RespException failure;
        /**
         * Becomes true once onAuthenticationFailure has run.
         */
        boolean authFailed;

        @Override
        public void onFailure(RespException e) {
            failure = e;
        }

        @Override
        public void onAuthenticationFailure() {
            authFailed = true;
        }
    }

    @Test
    public void notFoundReachesOnFailureAsHttpRespException404() {
        Recorder<Object> handler = new Recorder<>();
        FairyClient.createApi(app).getFreeVideo("no-such-video").subscribe(handler);
        // The cast fails the test with a ClassCastException if a different RespException subtype
        // arrives.
        assertEquals(404, ((HttpRespException) handler.failure).getHttpCode());
    }

    @Test
    public void nonZeroEnvelopeStatusReachesOnFailureAsSBRespException() {
        // No X-API-TOKEN: the rest host answers HTTP 200 with status_code 403.
        Recorder<Object> handler = new Recorder<>();
        AccountClient.createApi(app).sendVerificationCode("13800000000", null).subscribe(handler);
        assertEquals(403, ((SBRespException) handler.failure).getStatusCode());
    }

    @Test
    public void unreachableServerReachesOnFailureAsNetworkRespException() {
        // Stopping the server before the request leaves nothing listening at its address, so the
        // call fails at the network level.
        StubServer.stop();
        Recorder<Object> handler = new Recorder<>();
        FairyClient.createApi(app).getFreeVideo("v1").subscribe(handler);
        assertTrue(handler.failure instanceof NetworkRespException);
    }

    @Test
    public void missingSessionGoesToOnAuthenticationFailure() {
        Recorder<Object> handler = new Recorder<>();
        FairyClient.createApi(app).fetchFamily2().subscribe(handler);
        assertTrue(handler.authFailed);
        // An auth failure goes only to onAuthenticationFailure, and onFailure is not called.
        assertEquals(null, handler.failure);
    }
}
