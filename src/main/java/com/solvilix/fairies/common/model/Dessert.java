/*
 * Pairs a day number with a Video read from the JSON key dessert.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class Dessert {
    @SerializedName("dessert")
    public Video video;
    public String dayNumber;
}
