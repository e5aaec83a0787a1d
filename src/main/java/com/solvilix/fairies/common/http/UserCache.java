/*
 * Static helpers over one private SharedPreferences file: the user is stored under one key as JSON
 * written by Model, and a separate flag records first entry. Every read parses the stored JSON
 * again, so isUserLogin, user and child each cost a parse.
 */
package com.solvilix.fairies.common.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.User;

/**
 * The logged-in user (with family and children), kept as JSON in SharedPreferences.
 */
public class UserCache {

    private static final String PREFS = "user_cache";
    private static final String KEY_USER = "user";
    private static final String KEY_FIRST_ENTER = "is_first_enter";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isUserLogin(Context context) {
        return user(context) != null;
    }

    /**
     * A fresh copy on each call: changes reach the cache only through update.
     */
    public static User user(Context context) {
        String json = prefs(context).getString(KEY_USER, null);
        return json == null ? null : Model.fromJson(json, User.class);
    }

    public static void update(Context context, User user) {
        // apply makes the value visible to later reads at once and writes it to disk in the
        // background.
        prefs(context).edit().putString(KEY_USER, Model.toJson(user)).apply();
    }

    public static void clear(Context context) {
        // Only the user is removed; the first-enter flag stays.
        prefs(context).edit().remove(KEY_USER).apply();
    }

    /**
     * The current child, or null without a user, a family or a child.
     */
    public static Child child(Context context) {
        User user = user(context);
        return user == null || user.family == null ? null : user.family.getChild();
    }

    public static boolean getIsFirstEnter(Context context) {
        // True until setIsFirstEnter stores a value.
        return prefs(context).getBoolean(KEY_FIRST_ENTER, true);
    }

    public static void setIsFirstEnter(Context context, boolean isFirstEnter) {
        prefs(context).edit().putBoolean(KEY_FIRST_ENTER, isFirstEnter).apply();
    }
}
