/*
 * Actions a chants video presenter handles: two share targets, free-video loading, play logging,
 * opening and unlocking by share.
 */
package com.solvilix.fairies.biz.chants.videoplay.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

public interface ChantsVideoPlayPresenter extends MvpPresenter {

    void onShareFriends();

    void onShareMoments();

    void loadFreeVideo();

    void onVideoPlayed();

    void onOpenVideo();

    void onUnlockByShare();

}
