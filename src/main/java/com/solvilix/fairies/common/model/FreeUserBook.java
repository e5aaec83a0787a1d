/*
 * A user's entry for a free book: a stage string, with BOOK, SPEAKING and FINISHED given as
 * constants, and a float averageScore.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class FreeUserBook {
    public static final String STAGE_BOOK = "BOOK";
    public static final String STAGE_SPEAKING = "SPEAKING";
    public static final String STAGE_FINISHED = "FINISHED";
    public String id;
    public String stage;
    public float averageScore;
}
