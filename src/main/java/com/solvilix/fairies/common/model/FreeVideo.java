/*
 * Data holder for a free video: titles, description, and video and cover names with URL lists;
 * FreeBook's fields without type.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class FreeVideo {
    public String id;
    public String title;
    public String chineseTitle;
    public String description;
    public String videoName;
    public List<String> videoUrls;
    public String coverName;
    public List<String> coverUrls;
}
