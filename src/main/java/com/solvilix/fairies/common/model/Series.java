/*
 * Data holder for a series' id, title and type string, with VIDEO and BOOK given as constants.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class Series {
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_BOOK = "BOOK";
    public String id;
    public String type;
    public String title;
}
