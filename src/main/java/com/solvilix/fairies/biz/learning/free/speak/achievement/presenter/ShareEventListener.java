/*
 * Three argument-free panel callbacks; AchievementPresenterImpl maps onShareFriends to
 * share(true), onShareMoments to share(false) and onClose to close.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

/**
 * What the achievement panel reports: its login prompt tapped, or a share to WeChat friends or
 * Moments.
 */
public interface ShareEventListener extends MvpPresenter {

    void onClose();

    void onShareFriends();

    void onShareMoments();
}
