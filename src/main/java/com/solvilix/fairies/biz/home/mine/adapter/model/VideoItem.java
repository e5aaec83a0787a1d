/*
 * Holds the data for MineAdapter's VIDEO section: the list of videos and an expanded flag.
 */
package com.solvilix.fairies.biz.home.mine.adapter.model;

import com.solvilix.fairies.biz.home.mine.adapter.MineAdapter;
import com.solvilix.fairies.biz.home.mine.adapter.adapter.MineVideoAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoItem extends MineAdapter.Item {
    public List<MineVideoAdapter.VideoData> videos = new ArrayList<>();
    public boolean expanded;

    public VideoItem() {
        super(MineAdapter.Type.VIDEO);
    }

    /**
     * Takes item's list by reference, not as a copy, so both items then share one list.
     */
    public void copyFrom(VideoItem item) {
        this.videos = item.videos;
        this.expanded = item.expanded;
    }
}
