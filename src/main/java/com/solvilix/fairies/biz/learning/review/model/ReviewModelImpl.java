/*
 * Provides the review screen's model operations. It maps an audio URL to a file path in a storage
 * directory, builds audio items from bundled assets, fetches audio through the shared API client
 * and submits tracking records. Each method hands off to one helper, using the context held by the
 * base model.
 */
package com.solvilix.fairies.biz.learning.review.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.renamedgson.JsonElement;
import com.solvilix.fairies.biz.tracking.LearningTrace;
import com.solvilix.fairies.biz.tracking.RecordSubmitter;
import com.solvilix.fairies.common.api.client.ApiClient;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.HashUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.audio.LocalAudioItem;

import java.io.File;

import rx.Observable;

public class ReviewModelImpl extends SBMvpModel implements ReviewModel {

    public ReviewModelImpl(Context context) {
        super(context);
    }

    @Override
    public String getLocalAudioPath(String audioUrl) {
        // The URL's hash names the file, so each URL maps to one path. If the hash comes back
        // empty, the raw URL is used as the file name instead.
        String hash = HashUtils.hash(audioUrl);
        String filename = !TextUtils.isEmpty(hash) ? hash : audioUrl;
        return new File(StorageUtils.getDir(1), filename).getAbsolutePath();
    }

    @Override
    public LocalAudioItem buildLocalAudio(String fileName) {
        return new LocalAudioItem.Builder().assets(this.context, fileName).build();
    }

    @Override
    public Observable<JsonElement> fetchAudio(String audioUrl, boolean forceReload) {
        return ApiClient.getInstance(context).getAudio(audioUrl, forceReload);
    }

    @Override
    public void trackEvent(String page, String event, LearningTrace trace) {
        RecordSubmitter.submit(this.context, page, event, trace);
    }

}
