/*
 * Holds the data for one video-section row. The constructor fixes the type to TYPE_VIDEO, so
 * MainAdapter shows this item with a MainVideoViewHolder.
 */
package com.solvilix.fairies.biz.home.main.adapter.item;

import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;
import com.solvilix.fairies.biz.home.main.adapter.adapter.MainVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoItem extends MainAdapter.Item {

    public String title;

    public Object tag;

    public boolean showMore;

    /**
     * Starts as an empty list, so a new section has zero videos rather than null.
     */
    public List<MainVideoAdapter.VideoInfo> videos = new ArrayList<>();

    public VideoItem() {
        super(MainAdapter.TYPE_VIDEO);
    }
}
