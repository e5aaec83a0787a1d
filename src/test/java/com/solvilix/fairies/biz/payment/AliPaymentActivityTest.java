/*
 * Signs in against the LocalServer, opens AliPaymentActivity with a small order, and polls until a
 * toast appears. It then checks the failure toast, that the activity stays open, and that exactly
 * one Alipay order request reached the server.
 */
package com.solvilix.fairies.biz.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.solvilix.fairies.common.api.service.V3BayUserClient;
import com.solvilix.fairies.common.http.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** Alipay: the order from the local server, then PayTask, which answers unpaid here. */
@RunWith(RobolectricTestRunner.class)
public class AliPaymentActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void unpaidOrderShowsTheFailureAndStays() throws InterruptedException {
        // A new id on each run gives a fresh account; blocking here means the session exists
        // before the activity asks for an order.
        V3BayUserClient.createApi(app).wechatLogin2("pay-" + System.nanoTime()).toBlocking().single();
        JsonObject order = new JsonObject();
        order.addProperty("name", "Course");
        order.addProperty("amount", "9.90");

        AliPaymentActivity payment = Robolectric.buildActivity(AliPaymentActivity.class,
                AliPaymentActivity.createIntent(app, order)).setup().get();
        // Polls for up to 500 × 10 ms, about 5 s, with a real sleep each time, because the work
        // finishes off the main thread and its result is then posted to the main looper, which is
        // idled on every pass.
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(payment.isFinishing());
        List<String> orders = StubServer.recorded("pay");
        assertEquals(1, orders.size());
        // The one recorded pay request must be the Alipay kind.
        assertTrue(orders.get(0), orders.get(0).startsWith("alipay "));
    }
}
