/*
 * Video metadata: a title, and a cover and video file, each with a name and a URL list.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class Video {

    public String coverName;
    public List<String> coverUrls;
    public String title;
    public String videoName;
    public List<String> videoUrls;
}
