/*
 * Declares the data operations the stage completion screen needs: posting a daily task's next
 * stage, loading a book's sentence records, and building an audio player from a path.
 */
package com.solvilix.fairies.biz.daily.achievement.model;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.mvp.SBModelContract;
import com.solvilix.tools.media.MediaItem;

import rx.Observable;

/**
 * 模块完成界面
 */
public interface DailyAchievementModel extends SBModelContract {

  Observable<JsonElement> updateStage(String dailyId, String stage);

  Observable<SpeakSentenceLearningRecord> loadSentenceRecords(String bookId);

  MediaItem createPlayer(String path);
}
