/*
 * Opens the in-app web page on a course intro URL, feeds its web view client a pay link and
 * follows the flow into the payment dialog. The link's name and amount query parameters become the
 * dialog's title and price, and later the order JSON passed to AliPaymentActivity. The test clicks
 * two of the dialog's views. The first shows a toast and leaves the dialog open; the second
 * dismisses it and starts AliPaymentActivity for a result.
 */
package com.solvilix.fairies.common.cview.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.biz.payment.AliPaymentActivity;
import com.solvilix.fairies.common.http.LocalServer;
import com.solvilix.fairies.common.http.Model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A pay link in the web page opens the pay dialog; Alipay starts the Alipay screen with the link's order. */
@RunWith(RobolectricTestRunner.class)
public class PaymentDialogTest {

    @Rule
    public LocalServer server = new LocalServer();

    @Test
    public void payLinkOpensTheDialogAndAlipayStartsItsScreen() {
        SolvilixWebPageActivity page = Robolectric.buildActivity(SolvilixWebPageActivity.class,
                SolvilixWebPageActivity.newIntent(RuntimeEnvironment.getApplication(), server.url + "/course/intro")).setup().get();
        // The view is the smtt WebView; getView() yields the Android WebView whose shadow holds
        // the client the page installed.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.gk)).getView();

        // the page's pay link, tapped: the web view asks its client whether to load it
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "learning-app.native.app://pay/?name=Course&amount=9.90"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PaymentDialog);
        assertEquals("Course", ((TextView) dialog.findViewById(R.id.v)).getText().toString());
        // The amount appears as given in the link, 9.90, after the currency sign and a space.
        assertEquals("¥ 9.90", ((TextView) dialog.findViewById(R.id.jw)).getText().toString());

        // WeChat is absent: the dialog stays and says so
        dialog.findViewById(R.id.jy).performClick();
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.jx).performClick();
        // Idling the main looper runs what the click posted before the dismissal and the started
        // activity are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1317, started.requestCode);
        Intent intent = started.intent;
        assertEquals(AliPaymentActivity.class.getName(), intent.getComponent().getClassName());
        // order_info is a JSON string carrying the link's name and amount, both as strings.
        JsonObject order = Model.fromJson(intent.getStringExtra("order_info"), JsonObject.class);
        assertEquals("Course", order.get("name").getAsString());
        assertEquals("9.90", order.get("amount").getAsString());
    }
}
