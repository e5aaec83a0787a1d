/*
 * Hands a URL to a fixed, ordered list of scheme handlers and stops at the first that claims it;
 * unclaimed URLs open in the in-app web page unless the caller blocks them. The boolean result
 * tells whether the URL was handled or opened.
 */
package com.solvilix.fairies.common.utlis;

import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.webview.a.MiniProgramSchemeHandler;
import com.solvilix.fairies.common.cview.webview.a.PaySchemeHandler;
import com.solvilix.fairies.common.cview.webview.a.PurchaseSuccessHandler;
import com.solvilix.fairies.common.cview.webview.a.UrlHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class UrlDispatcher {

    /**
     * Order matters: a URL that two handlers accept goes only to the earlier one.
     */
    private static List<UrlHandler> handlers = new ArrayList<UrlHandler>();
    static {
        handlers.add(new MiniProgramSchemeHandler());
        handlers.add(new PaySchemeHandler());
        handlers.add(new PurchaseSuccessHandler());
    }

    public static boolean openUrl(FairyActivity activity, String url) {
        return openUrl(activity, url, false);
    }

    public static boolean openUrl(FairyActivity activity, String url, boolean shouldBlocked) {
        // Null or whitespace-only URLs return false before any handler sees them.
        if (StringUtils.isBlank(url)) {
            return false;
        }

        for (UrlHandler urlHandler : handlers) {
            if (urlHandler.handleUrl(activity, url)) {
                return true;
            }
        }

        if (!shouldBlocked) {
            activity.startActivity(SolvilixWebPageActivity.newIntent(activity, url));
            return true;
        } else {
            return false;
        }

    }

}
