/*
 * Fulfils the model by delegating to shared helpers. Stage updates go through the API client built
 * from the inherited context, sentence records come from LearningUtil, and players are built from
 * an asset path. No state is kept beyond that context.
 */
package com.solvilix.fairies.biz.daily.achievement.model;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.tools.media.MediaItem;

import rx.Observable;

public class DailyAchievementModelImpl extends SBMvpModel implements DailyAchievementModel {

  public DailyAchievementModelImpl(Context context) {
    super(context);
  }

  @Override
  public Observable<JsonElement> updateStage(String dailyId, String stage) {
    // A new API instance is created for each call; the returned Observable is subscribed and
    // scheduled by the caller.
    return FairyClient.createApi(context).updateStage2(dailyId, stage);
  }

  @Override
  public Observable<SpeakSentenceLearningRecord> loadSentenceRecords(String bookId) {
    return LearningUtil.loadSpeakSentenceRecord(context, bookId);
  }

  @Override
  public MediaItem createPlayer(String path) {
    // The path is treated as an asset path, as in audio/sound_finish_song.aac.
    return new MediaItem.MediaItemBuilder().assetPath(path).build();
  }
}
