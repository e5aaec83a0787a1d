/*
 * Hosts an X5ProgressBarWebView that opens a URL from the Intent, by GET or, when post data is
 * supplied, by POST. onCreate configures storage and caching, syncs cookies into the web view and
 * shows page titles in the toolbar, while UrlOverrideClient lets UrlDispatcher take links it can
 * handle. Back presses walk the web history first, and onActivityResult feeds payment results and
 * file chooser picks back into the page. onDestroy detaches and destroys the web view.
 */
package com.solvilix.fairies.biz.misc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.solvilix.fairies.R;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.webview.X5ProgressBarWebView;
import com.solvilix.fairies.common.http.cookiestore.CookieSyncManager;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.fairies.common.utlis.UrlDispatcher;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.apache.commons.lang3.StringUtils;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class SolvilixWebPageActivity extends FairyActivity {

    private X5ProgressBarWebView webView;
    private byte[] postData;
    private String url;

    @Override
    protected Toolbar findToolbar() {
        return (Toolbar) findViewById(R.id.eh);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        webView = (X5ProgressBarWebView) findViewById(R.id.gk);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);//local storage
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new UrlOverrideClient());
        webView.setCallback(new X5ProgressBarWebView.TitleCallback() {
            @Override
            public void onTitleReceived(String title) {
                // The toolbar may be absent, so titles are applied only when one exists.
                if (getToolbar() != null) {
                    getToolbar().setTitle(title);
                }
            }
        });
        // Cookies are copied into the X5 web view before the first load so the initial request can
        // carry them.
        CookieSyncManager.syncCookieToX5Webview(this);
        url = getIntent().getStringExtra(EXTRA_URL);
        // A blank or missing URL closes the activity before anything is loaded.
        if (StringUtils.isBlank(url)) {
            finish();
            return;
        }
        postData = getIntent().getByteArrayExtra(EXTRA_POST_DATA);
        // An absent or empty byte array falls back to a plain GET load; newPostIntent is what puts
        // the data in the Intent.
        if (postData == null || postData.length == 0) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postData);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history and leaves the activity only when there is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is detached from its parent and emptied before destroy; the try block keeps a
        // failure in these steps from skipping super.onDestroy.
        if (webView != null) {
            try {
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    protected int getLayoutId() {
        return R.layout.ap;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            // payment results
            if ((requestCode == 1317 || requestCode == 1313)
                    && intent != null) {
                String data = intent.getStringExtra("pay_data");
                if (StringUtils.isNotBlank(data))
                    webView.loadUrl(data);
            }
        }
        // Request 10000 carries a file chooser result and is handled whatever the resultCode, so a
        // pending callback receives a value, null when the pick failed.
        if (requestCode == 10000) {
            ValueCallback<Uri> mUploadMessage = webView.getUploadMessage();
            ValueCallback mUploadMessageAboveL = webView.getUploadMessageAboveL();
            if (null == mUploadMessage && null == mUploadMessageAboveL) return;
            // The single-Uri callback gets the data Uri only on RESULT_OK with an Intent; the
            // array callback takes precedence when both are pending.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (mUploadMessageAboveL != null) {
                handleFileChooserResult(requestCode, resultCode, intent);
            } else if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent intent) {
        ValueCallback mUploadMessageAboveL = webView.getUploadMessageAboveL();
        if (requestCode != 10000 || mUploadMessageAboveL == null) {
            return;
        }
        Uri[] results = null;
        // Results stay null unless the pick succeeded. A ClipData fills one entry per item, but a
        // non-null data string replaces that array with its single Uri. Example: a two-item
        // ClipData with no data string yields two Uris.
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        mUploadMessageAboveL.onReceiveValue(results);
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    private static final String EXTRA_URL = "extra_url";
    private static final String EXTRA_POST_DATA = "extra_post_data";

    private class UrlOverrideClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // When UrlDispatcher handles the link, returning true stops the web view from loading
            // it; otherwise the URL is stored in the url field and the web view loads it itself.
            boolean result = UrlDispatcher.openUrl(SolvilixWebPageActivity.this, url, true);
            if (!result) {
                SolvilixWebPageActivity.this.url = url;
            }
            return result;
        }
    }

    public static Intent newIntent(Context context, String url) {
        Intent i = new Intent(context, SolvilixWebPageActivity.class);
        i.putExtra(EXTRA_URL, url);
        return i;
    }

    // onCreate sends this byte array as the POST body.
    public static Intent newPostIntent(Context context, String url, byte[] postData) {
        Intent i = new Intent(context, SolvilixWebPageActivity.class);
        i.putExtra(EXTRA_URL, url);
        i.putExtra(EXTRA_POST_DATA, postData);
        return i;
    }
}
