/*
 * Supplies the achievement screen's data by forwarding each call with the stored context. Audio is
 * built from an asset path, the learning record comes from HashUtils, and JSON is fetched through
 * the shared ApiClient instance.
 */
package com.solvilix.fairies.biz.trial.achievement.model;

import android.content.Context;

import com.google.renamedgson.JsonElement;
import com.solvilix.fairies.common.api.client.ApiClient;
import com.solvilix.fairies.common.model.SpeakLearningRecord;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.HashUtils;
import com.solvilix.tools.media.audio.LocalAudioItem;

import rx.d_2;

public class TrialAchievementModelImpl extends SBMvpModel implements TrialAchievementModel {


	public TrialAchievementModelImpl(Context context) {
		super(context);
	}


	@Override
	public LocalAudioItem buildAudio(String path) {
		// The path is read as an asset, not as a file or URL.
		return new LocalAudioItem.Builder().assets(context, path).build();
	}


	@Override
	public d_2<SpeakLearningRecord> loadRecord(String itemId) {
		return HashUtils.loadSpeakLearningRecord(context, itemId);
	}


	@Override
	public d_2<JsonElement> loadJson(String path) {
		return ApiClient.getInstance(context).fetchJson(path);
	}
}
