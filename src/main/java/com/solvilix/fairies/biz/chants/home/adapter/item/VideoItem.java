/*
 * Holds one video section's title and videos. The list starts empty, not null, and
 * VideoViewHolder.bind shows the title and passes the list to the two-column grid adapter.
 */
package com.solvilix.fairies.biz.chants.home.adapter.item;

import com.solvilix.fairies.biz.chants.home.adapter.ChantsVideoAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoItem extends MainAdapter.ItemModel {

    public Object tag;
    public String title;
    public List<ChantsVideoAdapter.VideoItem> videos = new ArrayList<>();

    public VideoItem() {
        // view type of the video section
        super(1);
    }
}
