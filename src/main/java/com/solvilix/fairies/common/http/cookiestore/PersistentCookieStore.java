/*
 * Persists OkHttp cookies in a private SharedPreferences file through one process-wide instance,
 * storing one Gson-serialized SBCookie per entry under its name, domain and path key. add writes
 * or deletes an entry, and getCookies reads every entry while purging the expired ones. get
 * filters that list by URL, and removeAll wipes the file. Every write goes through apply(), so the
 * in-memory preferences change at once while the disk write happens later.
 */
package com.solvilix.fairies.common.http.cookiestore;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookies of every host, kept in SharedPreferences (one JSON entry per cookie) so that the login
 * session outlives the HTTP clients and the process.
 */
public class PersistentCookieStore {

    /**
     * Created lazily by getIntance and never replaced afterwards.
     */
    private static PersistentCookieStore instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private PersistentCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookie_store", Context.MODE_PRIVATE);
    }

    public static synchronized PersistentCookieStore getIntance(Context context) {
        if (instance == null) {
            // The application context is kept so the instance never holds on to an activity.
            instance = new PersistentCookieStore(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void add(Cookie cookie) {
        SBCookie stored = new SBCookie(cookie);
        // A server deletes a cookie by sending it already expired. Such a cookie therefore removes
        // the stored entry with the same key instead of being saved.
        if (stored.isExpired()) {
            prefs.edit().remove(stored.key()).apply();
        } else {
            prefs.edit().putString(stored.key(), gson.toJson(stored)).apply();
        }
    }

    /**
     * The unexpired cookies that a request to uri would carry.
     */
    public List<SBCookie> get(URI uri) {
        // Matching is left to okhttp's Cookie.matches, which checks the domain, the path and the
        // secure flag against the URL.
        HttpUrl url = HttpUrl.get(uri);
        List<SBCookie> result = new ArrayList<>();
        for (SBCookie cookie : getCookies()) {
            if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }

    /**
     * Every unexpired cookie; expired ones are dropped from the store.
     */
    public synchronized List<SBCookie> getCookies() {
        List<SBCookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // Every entry in this preferences file is read as an SBCookie JSON string.
            SBCookie cookie = gson.fromJson(String.valueOf(entry.getValue()), SBCookie.class);
            if (cookie.isExpired()) {
                editor.remove(entry.getKey());
            } else {
                result.add(cookie);
            }
        }
        // A single editor collects all the removals, so the purge costs one apply.
        editor.apply();
        return result;
    }

    public synchronized void removeAll() {
        prefs.edit().clear().apply();
    }
}
