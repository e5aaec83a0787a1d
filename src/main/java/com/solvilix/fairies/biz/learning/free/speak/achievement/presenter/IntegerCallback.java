/*
 * Single-method callback that delivers one boxed Integer; AchievementPresenterImpl registers one
 * through registerEventHandler.
 */
package com.solvilix.fairies.biz.learning.free.speak.achievement.presenter;

/**
 * Registered on the host by the achievement presenter; the review presenter hands it the stars of
 * a finished reading.
 */
public interface IntegerCallback {

    void onResult(Integer value);
}
