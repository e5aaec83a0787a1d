/*
 * The view uses this callback to tell the presenter that the user submitted the finished stage.
 */
package com.solvilix.fairies.biz.daily.achievement.presenter;

import com.solvilix.tools.mvp.MvpPresenter;

public interface AchievementEventListener extends MvpPresenter {

  void onSubmit();
}
