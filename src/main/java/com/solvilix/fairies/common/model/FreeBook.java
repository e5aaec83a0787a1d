/*
 * Data holder for a free book's English and Chinese titles, description, video and cover names
 * with their URL lists, and a type string; nothing here checks type against the two constants.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class FreeBook {
    public static final String TYPE_VIDEO_BOOK = "VIDEO_BOOK";
    public static final String TYPE_PICTURE_BOOK = "PICTURE_BOOK";

    public String id;
    public String title;
    public String chineseTitle;
    public String description;
    public String videoName;
    public List<String> videoUrls;
    public String coverName;
    public List<String> coverUrls;
    /**
     * 图书的类型 {@link #TYPE_VIDEO_BOOK}，{@link #TYPE_PICTURE_BOOK}
     */
    public String type;
}
