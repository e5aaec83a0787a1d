package com.solvilix.fairies.biz.daily.achievement.presenter;

import com.solvilix.fairies.biz.daily.achievement.model.DailyAchievementModel;
import com.solvilix.fairies.biz.daily.achievement.view.DailyAchievementView;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.mvp.SBViewContract;

/**
 * 模块完成界面
 */
public interface DailyAchievementPresenterContract extends
                                                   SBViewContract<DailyAchievementModel, DailyAchievementView> {

  /**
   * 显示当前模块状态
   *
   * @param stage     当前完成模块名称
   * @param dailyTask 当日学习任务
   */
  void showStage(String stage, UserDailyTask dailyTask);

  /**
   * 完成当前模块学习
   *
   * @param stage     当前完成模块名称
   * @param dailyTask 当日学习任务
   */
  void finishStage(String stage, UserDailyTask dailyTask);
}
