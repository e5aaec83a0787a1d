/*
 * Declares the operations of the chants video screen, typed to ChantsVideoPlayPresenter through
 * MvpView: starting a card, playback control, size animation, navigation, sharing and login
 * prompts.
 */
package com.solvilix.fairies.biz.chants.videoplay.view;

import com.solvilix.fairies.biz.chants.videoplay.presenter.ChantsVideoPlayPresenter;
import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.common.mvp.MvpView;

import java.util.List;

public interface ChantsVideoPlayView extends MvpView<ChantsVideoPlayPresenter> {
    
    void startCardPlay(CardPlayParams params);
    
    void showRedubText();
    
    void showDuration(final String duration);
    
    /**
     * In the implementation, secretKey becomes the item's URL list and videoUrl its local file
     * path, and playback starts at once.
     */
    void prepareVideo(List<String> secretKey, String videoUrl);
    
    void pausePlayback();
    
    void openWorkShow(String workId);
    
    void openSpeakPage(String videoId);
    
    void resumePlayback();
    
    void onBackPressed();
    
    void shareWithChannel(String sharePic, boolean share2Friend);
    
    void shareVideoImage(String videoId, String imagePath, String title);
    
    void showLoginDialog();
    
    void showLoginError(String msg);

    void animateVideoHeight(int videoWidth, int videoHeight);
}
