/*
 * Gson-friendly copy of an okhttp3 Cookie. The constructor flattens a cookie into plain fields and
 * toCookie rebuilds it. The store uses key for identity, isExpired for purging and matches to pick
 * the cookies for a request.
 */
package com.solvilix.fairies.common.http.cookiestore;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A stored cookie: the fields of an okhttp3.Cookie in a form Gson can persist.
 */
public class SBCookie {
    private String name;
    private String value;
    /**
     * Absolute expiry time in epoch milliseconds, as okhttp reports it.
     */
    private long expiresAt;
    private String domain;
    private String path;
    private boolean secure;
    private boolean httpOnly;
    /**
     * True when the cookie must match its exact host only. toCookie restores this through
     * hostOnlyDomain instead of domain.
     */
    private boolean hostOnly;

    public SBCookie(Cookie cookie) {
        name = cookie.name();
        value = cookie.value();
        expiresAt = cookie.expiresAt();
        domain = cookie.domain();
        path = cookie.path();
        secure = cookie.secure();
        httpOnly = cookie.httpOnly();
        hostOnly = cookie.hostOnly();
    }

    public String name() {
        return name;
    }

    public String value() {
        return value;
    }

    /**
     * Name, domain and path together: a newer cookie with the same key replaces the older one.
     */
    String key() {
        // For example, name sid, domain d and path / give the key sid@d/.
        return name + "@" + domain + path;
    }

    boolean isExpired() {
        // A cookie expiring exactly now still counts as live; only a strictly earlier time expires
        // it.
        return expiresAt < System.currentTimeMillis();
    }

    public Cookie toCookie() {
        Cookie.Builder builder = new Cookie.Builder().name(name).value(value).expiresAt(expiresAt).path(path);
        if (hostOnly) {
            builder.hostOnlyDomain(domain);
        } else {
            builder.domain(domain);
        }
        if (secure) {
            builder.secure();
        }
        if (httpOnly) {
            builder.httpOnly();
        }
        return builder.build();
    }

    boolean matches(HttpUrl url) {
        // Builds a fresh Cookie on every call and lets okhttp decide the match.
        return toCookie().matches(url);
    }
}
