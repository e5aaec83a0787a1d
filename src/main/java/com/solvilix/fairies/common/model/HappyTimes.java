/*
 * Holds a song, a story, a currentDay string, and a list of Dessert entries read from the JSON key
 * objects.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class HappyTimes {
    public Song song;
    public Story story;
    @SerializedName("objects")
    public List<Dessert> desserts;
    public String currentDay;

    /**
     * Linear search returning the first Dessert whose dayNumber equals the argument, or null when
     * the list is null or nothing matches; TextUtils.equals treats two nulls as equal, so a null
     * argument matches a dessert whose dayNumber is null.
     */
    public Dessert getDessert(String dayNumber) {
        if (desserts != null) {
            for (Dessert dessert : desserts) {
                if (TextUtils.equals(dessert.dayNumber, dayNumber)) return dessert;
            }
        }
        return null;
    }
}
