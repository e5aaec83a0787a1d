/*
 * Declares what a presenter can ask of the achievement screen: show the rating and panels, toggle
 * visibility, open login, release audio and share a card; user taps go back through a
 * ShareEventListener.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.view;

import com.solvilix.fairies.biz.learning.free.speak.achievement.presenter.ShareEventListener;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.fairies.common.share.wechat.ShareContent;

public interface FreeSpeakAchievementView extends MvpView<ShareEventListener> {

    void showAchievement(AchievementState state);

    void setAchievementVisible(boolean visible);

    void hideLoginPrompt();

    void openLogin();

    void releaseAudio();

    void startCardPlay(ShareContent shareContent);

    /**
     * Both flags default to true, so a freshly built state shows the login prompt and the share
     * panel.
     */
    class AchievementState {
        public boolean showLoginPrompt = true;
        public boolean showShare = true;
        public int progress;
    }
}
