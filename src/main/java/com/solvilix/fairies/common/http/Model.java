/*
 * Static Gson helpers with no naming policy, so JSON keys equal the Java field names, unlike
 * SBClient's snake_case converter.
 */
package com.solvilix.fairies.common.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON for intent extras and local record files: plain Gson, Java field names as they are.
 */
public class Model {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        // Builds the List-of-clazz type at runtime, since a Class alone can't carry the element
        // type.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }
}
