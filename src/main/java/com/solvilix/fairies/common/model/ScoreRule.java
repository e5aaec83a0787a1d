/*
 * Pairs a star count with a maxScore; the SerializedName values equal the field names, so renaming
 * a field keeps the JSON keys unchanged.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ScoreRule {
    @SerializedName("starNum")
    public int starNum;
    @SerializedName("maxScore")
    public int maxScore;
}
