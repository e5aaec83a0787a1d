/*
 * Presenter contract for the achievement panel, tying FreeSpeakAchievementModelImpl to
 * FreeSpeakAchievementView; setBook supplies the book that shares are built from.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.presenter;

import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.speak.achievement.model.FreeSpeakAchievementModelImpl;
import com.solvilix.fairies.biz.learning.free.speak.achievement.view.FreeSpeakAchievementView;
import com.solvilix.fairies.common.mvp.SBViewContract;

/**
 * The achievement panel of free speaking: the book it shares.
 */
public interface AchievementPresenter extends SBViewContract<FreeSpeakAchievementModelImpl, FreeSpeakAchievementView> {

    void setBook(ReviewFreeBook book);
}
