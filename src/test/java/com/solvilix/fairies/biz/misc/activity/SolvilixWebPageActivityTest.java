/*
 * Exercises SolvilixWebPageActivity's web view through Robolectric's WebView shadow. The SDK view
 * found at R.id.gk hands out an Android WebView via getView(), and its shadow records the last
 * loaded url and goBack calls. The shadow does not fill history by itself, so the test pushes each
 * shown page to let back navigation behave as it would on a device.
 */
package com.solvilix.fairies.biz.misc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.http.LocalServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The in-app web page: loads its URL, loads the page a payment hands back, walks back; no URL, no page. */
@RunWith(RobolectricTestRunner.class)
public class SolvilixWebPageActivityTest {

    @Rule
    public LocalServer server = new LocalServer();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void loadsUrlThenThePaidPageAndWalksBack() {
        SolvilixWebPageActivity page = Robolectric.buildActivity(SolvilixWebPageActivity.class,
                SolvilixWebPageActivity.newIntent(app, server.url + "/course/intro")).setup().get();
        // Only the inner Android WebView has a Robolectric shadow, so that is the one inspected.
        WebView web = (WebView) ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.gk)).getView();
        assertEquals(server.url + "/course/intro", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server.url + "/course/intro");  // the engine's part: page shown

        // The result is delivered by hand with a pay_data extra; the page must then load that url.
        page.onActivityResult(1317, Activity.RESULT_OK, new Intent().putExtra("pay_data", server.url + "/course/paid"));
        assertEquals(server.url + "/course/paid", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).pushEntryToHistory(server.url + "/course/paid");

        // With two pages in history, the first back calls goBack once and keeps the activity open.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Now nothing is left to go back to, so back finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void blankUrlClosesThePage() {
        // A url of only a space is treated as none, and the activity finishes during setup.
        SolvilixWebPageActivity page = Robolectric.buildActivity(SolvilixWebPageActivity.class,
                SolvilixWebPageActivity.newIntent(app, " ")).setup().get();
        assertTrue(page.isFinishing());
    }
}
