/*
 * Defines the callbacks for taps in the home sections, one per section model. Each callback
 * receives the tapped section model and a position, and the interface extends MvpPresenter.
 */
package com.solvilix.fairies.biz.chants.home.callback;

import com.solvilix.fairies.biz.chants.home.adapter.item.BannerItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.BookItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.VideoItem;
import com.solvilix.tools.mvp.MvpPresenter;

public interface ChantsListener extends MvpPresenter {

    void onBannerItemClick(BannerItem item, int pos);

    void onBookItemClick(BookItem item, int pos);

    void onVideoItemClick(VideoItem item, int pos);
}
