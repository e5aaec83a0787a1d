/*
 * Groups a Series with its lists of FreeVideo and FreeBook items.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Topic {
    public Series series;
    public List<FreeVideo> videos;
    public List<FreeBook> books;
}
