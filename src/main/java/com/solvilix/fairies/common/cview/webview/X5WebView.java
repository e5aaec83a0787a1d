/*
 * A Tencent X5 WebView base that applies the same settings in every constructor: the app's user
 * agent from HttpUtils, DOM storage, JavaScript, the application cache and the default cache mode.
 * Subclasses such as the progress bar view inherit these settings before running their own
 * initialisation.
 */
package com.solvilix.fairies.common.cview.webview;

import android.content.Context;
import android.util.AttributeSet;

import com.solvilix.tools.logger.http.HttpUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
        initSettings(context);
    }

    public X5WebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initSettings(context);
    }

    public X5WebView(Context context, AttributeSet attributeSet, int defType) {
        super(context, attributeSet, defType);
        initSettings(context);
    }

    private void initSettings(Context context) {
        WebSettings webSettings = getSettings();
        webSettings.setUserAgentString(HttpUtils.getUserAgent(context));
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

}
