/*
 * Supplies data for the trial achievement screen. It wraps a local audio path in an AudioSource,
 * loads a stored speaking record keyed by the answer string through RecordStorage, and requests
 * the achievement result from LearningApi. Each method returns straight from its helper, and the
 * two loaders return Observables, so subscribing is left to the caller.
 */
package com.solvilix.fairies.biz.learning.trial.achievement.model;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.fairies.common.api.learning.LearningApi;
import com.solvilix.fairies.common.model.SpeakLearningRecord;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.RecordStorage;
import com.solvilix.tools.media.AudioSource;

import rx.Observable;

public class TrialAchievementModelImpl extends SBMvpModel implements TrialAchievementModel {

    public TrialAchievementModelImpl(Context context) {
        super(context);
    }

    @Override
    public AudioSource buildMediaSource(String audioPath) {
        return new AudioSource.Builder()
                .path(audioPath)
                .build();
    }

    @Override
    public Observable<SpeakLearningRecord> loadLearningRecord(String answer) {
        return RecordStorage.loadSpeakRecord(mContext, answer);
    }

    @Override
    public Observable<JsonElement> fetchAchievement(String result) {
        return LearningApi.getInstance(mContext).fetchTrialAchievement(result);
    }
}
