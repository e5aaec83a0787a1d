/*
 * Contract the achievement presenter drives: show a title, a rating progress and a media item from
 * one ViewState, show or hide the whole content, and stop audio.
 */
package com.solvilix.fairies.biz.daily.achievement.view;

import com.solvilix.fairies.biz.daily.achievement.presenter.AchievementEventListener;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.tools.media.MediaItem;

public interface DailyAchievementView extends MvpView<AchievementEventListener> {

    void showAchievement(ViewState viewState);

    void setContentVisible(boolean visible);

    void stopAudio();

    class ViewState {
        public MediaItem mediaItem;
        public String title;
        public int progress = 0;
    }

}
