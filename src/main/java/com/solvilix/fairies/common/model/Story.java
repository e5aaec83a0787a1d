/*
 * Data holder for a story's title plus video and cover names, each with a URL list.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Story {
    public String title;
    public String videoName;
    public List<String> videoUrls;
    public String coverName;
    public List<String> coverUrls;
}
