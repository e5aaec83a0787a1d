/*
 * Sends dubbing and share events to Umeng's MobclickAgent, each with a map holding the book id and
 * the app's user id. The Context passed in serves both the user lookup in UserCache and the event
 * call.
 */
package com.solvilix.fairies.biz.analytics;

import android.content.Context;

import com.solvilix.fairies.common.http.UserCache;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class DubEvents {
    public static void logDubStart(Context context, String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        // Logged-out users are reported as not_login so the start event still carries a user
        // field.
        if (UserCache.isUserLogin(context)) {
            map.put("sbay_user_id", UserCache.user(context).userIdStr);
        } else {
            map.put("sbay_user_id", "not_login");
        }
        MobclickAgent.onEvent(context, "dub_start", map);
    }

    public static void logDubReady(Context context, String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        // Reads the cached user directly; unlike logDubStart there is no logged-out fallback.
        map.put("sbay_user_id", UserCache.user(context).userIdStr);
        MobclickAgent.onEvent(context, "dub_ready", map);
    }

    public static void logDubFinish(Context context, String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("sbay_user_id", UserCache.user(context).userIdStr);
        MobclickAgent.onEvent(context, "dub_finish", map);
    }

    /**
     * Share events use the same two-field map as the dub events, differing only in event name.
     */
    public static void logRecordShareFriends(Context context, String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("sbay_user_id", UserCache.user(context).userIdStr);
        MobclickAgent.onEvent(context, "record_share_friends", map);
    }

    public static void logRecordShareMoments(Context context, String bookId) {
        Map<String, String> map = new HashMap<>();
        map.put("book_id", bookId);
        map.put("sbay_user_id", UserCache.user(context).userIdStr);
        MobclickAgent.onEvent(context, "record_share_moments", map);
    }
}
