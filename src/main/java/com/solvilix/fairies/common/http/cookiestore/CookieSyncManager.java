/*
 * Copies every unexpired stored cookie into the Tencent X5 cookie manager, then flushes the X5
 * sync manager.
 */
package com.solvilix.fairies.common.http.cookiestore;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;

import okhttp3.Cookie;

/**
 * Hands the API cookies (login session) to the X5 web view, so pages opened in the app share it.
 */
public class CookieSyncManager {

    public static void syncCookieToX5Webview(Context context) {
        // The X5 sync manager is created here so that getInstance() at the end has an instance to
        // flush.
        com.tencent.smtt.sdk.CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (SBCookie cookie : PersistentCookieStore.getIntance(context).getCookies()) {
            Cookie c = cookie.toCookie();
            cookieManager.setCookie((c.secure() ? "https://" : "http://") + c.domain() + c.path(), c.toString());
        }
        com.tencent.smtt.sdk.CookieSyncManager.getInstance().sync();
    }
}
