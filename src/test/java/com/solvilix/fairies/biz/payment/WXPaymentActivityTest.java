/*
 * Places a WeChat order through WXPaymentActivity against the LocalServer and then plays back
 * WeChat's reply. orderPlaced signs in, builds the activity, and waits for the dialog shown during
 * setup to close, which marks the order answered. deliverPayResp then builds the extras WeChat
 * sends back and starts WXPayEntryActivity with them. Each test checks how the payment activity
 * reacts to that reply.
 */
package com.solvilix.fairies.biz.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.fairies.common.api.service.V3BayUserClient;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.solvilix.fairies.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** WeChat pay: the order from the local server, then WeChat's PayResp delivered to WXPayEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class WXPaymentActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private WXPaymentActivity payment;

    @Before
    public void orderPlaced() throws InterruptedException {
        V3BayUserClient.createApi(app).wechatLogin2("pay-" + System.nanoTime()).toBlocking().single();
        JsonObject order = new JsonObject();
        order.addProperty("name", "Course");
        order.addProperty("amount", "9.90");
        payment = Robolectric.buildActivity(WXPaymentActivity.class, WXPaymentActivity.createIntent(app, order))
                .setup().get();
        // The latest dialog right after setup is taken to be the loading one; the loop below idles
        // the main looper for up to about 5 s while it shows.
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 500 && loading.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("order answered", loading.isShowing());
    }

    @Test
    public void successFinishesWithTheRedirectAsPayData() {
        // Error code 0 is the success case.
        deliverPayResp(0);

        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        String payData = shadowOf(payment).getResultIntent().getStringExtra("pay_data");
        // The redirect handed back starts with the local server's pay result path and carries an
        // order id.
        assertTrue(payData, payData.startsWith(server.url + "/pay/result?order_id="));
    }

    @Test
    public void failureShowsItsCode() {
        // A non-zero code keeps the activity open and shows the code in a dialog message.
        deliverPayResp(-1);

        assertFalse(payment.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("支付失败, 交易状态码：-1", message.getText().toString());
    }

    /** Starts the pay entry screen with the intent WeChat sends back after a payment. */
    private void deliverPayResp(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle extras = new Bundle();
        // Writes the response fields into the bundle that the entry screen reads.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=" + WeiXinUtil.getAppId();
        int sdkVersion = 638058496;
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        extras.putString("_mmessage_content", content);
        extras.putInt("_mmessage_sdkVersion", sdkVersion);
        extras.putString("_mmessage_appPackage", "com.tencent.mm");
        // The checksum is computed by the SDK from the same content, version and package put in
        // above; change any one of them and it has to be recomputed from the new values.
        extras.putByteArray("_mmessage_checksum",
                com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        Activity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(app, WXPayEntryActivity.class).putExtras(extras)).setup().get();
        // The entry screen finishes straight after handing the response on.
        assertTrue(entry.isFinishing());
    }
}
