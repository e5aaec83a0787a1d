/*
 * Holds the banner list of the home banner section. The list starts empty, not null, and
 * BannerViewHolder.bind hands it to BannerAdapter and sizes the dot row from it.
 */
package com.solvilix.fairies.biz.chants.home.adapter.item;

import com.solvilix.fairies.biz.chants.home.adapter.BannerAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;

import java.util.ArrayList;
import java.util.List;

public class BannerItem extends MainAdapter.ItemModel {

    public List<BannerAdapter.BannerItem> banners = new ArrayList<>();

    public BannerItem() {
        // view type of the banner section
        super(0);
    }
}
