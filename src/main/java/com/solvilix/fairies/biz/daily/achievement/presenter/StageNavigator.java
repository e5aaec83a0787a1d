package com.solvilix.fairies.biz.daily.achievement.presenter;

import com.solvilix.tools.mvp.MvpNavigator;

/**
 * 跳转到下一模块,不关心结果
 */
public interface StageNavigator extends MvpNavigator<String, Void> {
}
