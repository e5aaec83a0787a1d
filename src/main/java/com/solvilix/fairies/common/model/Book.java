/*
 * Data holder for a book's id and title plus a video name with its list of URLs.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Book {
    public String id;
    public String title;
    public String videoName;
    public List<String> videoUrls;
}
