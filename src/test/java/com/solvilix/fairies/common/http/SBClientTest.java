/*
 * Checks that the session set by a WeChat login outlives the client that made it, against the
 * LocalServer rule's stub server.
 */
package com.solvilix.fairies.common.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.solvilix.fairies.common.api.V3BayUserApi;
import com.solvilix.fairies.common.api.service.V3BayUserClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SBClientTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void sessionCookieOfTheLoginSurvivesANewClient() {
        // Logs in through the app's user client; the blocking call returns the body holding the
        // user's id.
        V3BayUserApi.UserDetail login = V3BayUserClient.createApi(app).wechatLogin2("code-1")
                .toBlocking().single().body();

        // A separately built SBClient, so matching ids show the login's session reached a client
        // that did not make the login.
        V3BayUserApi fresh = new SBClient(app, "https://apiv3.api-host.example/").getClient()
                .create(V3BayUserApi.class);
        assertEquals(login.id, fresh.fetchUserDetail().toBlocking().single().id);
    }
}
