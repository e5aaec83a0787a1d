/*
 * Builds java.util.Properties sets of event fields, such as week and date ids, a value, a book id
 * or a video id, each tagged with the current user's id. The user id comes from UserCache and is
 * the empty string when nobody is logged in; weekProperties and currentUserId apply that same
 * rule.
 */
package com.solvilix.fairies.biz.analytics;

import android.content.Context;

import com.solvilix.fairies.common.http.UserCache;

import java.util.Properties;

public class EventProperties {
    public static void logWeek(Context context, WeekDateInfo info) {
        weekProperties(context, info);
    }

    /**
     * Starts from the week, date and user fields, then adds value on top.
     */
    public static void logWeekValue(Context context, String key, String value, WeekDateInfo info) {
        Properties properties = weekProperties(context, info);
        properties.setProperty("value", value);
    }

    /**
     * Properties rejects null values, so a null weekId or dateId throws NullPointerException here.
     */
    private static Properties weekProperties(Context context, WeekDateInfo info) {
        Properties properties = new Properties();
        properties.setProperty("week_id", info.weekId);
        properties.setProperty("date_id", info.dateId);
        String id = "";
        if (UserCache.isUserLogin(context)) {
            id = UserCache.user(context).userIdStr;
        }
        properties.setProperty("user_id", id);
        return properties;
    }

    public static void logUserValue(Context context, String key, String value) {
        Properties properties = new Properties();
        properties.setProperty("value", value);
        properties.setProperty("user_id", String.valueOf(currentUserId(context)));
    }

    public static void logBookValue(Context context, String value, String key, String bookId) {
        Properties properties = new Properties();
        properties.setProperty("value", value);
        properties.setProperty("book_id", bookId);
        properties.setProperty("user_id", currentUserId(context));
    }

    /**
     * The key argument, not a separate value, is stored under value.
     */
    public static void logVideoValue(Context context, String key, String videoId) {
        Properties properties = new Properties();
        properties.setProperty("value", key);
        properties.setProperty("video_id", videoId);
        properties.setProperty("user_id", currentUserId(context));
    }

    /**
     * Returns an empty string when no user is logged in, otherwise the cached user's id string.
     */
    private static String currentUserId(Context context) {
        String id = "";
        if (UserCache.isUserLogin(context)) {
            id = UserCache.user(context).userIdStr;
        }
        return id;
    }
}
