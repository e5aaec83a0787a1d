/*
 * Backs the review model with app services. Audio items come from asset paths, each answer goes to
 * the server through the API client, events go to the weekly analytics helper, and file paths come
 * from StorageUtils directories.
 */
package com.solvilix.fairies.biz.learning.paid.review.model;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.MediaItem;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;

import rx.Observable;

public class ReviewModelImpl extends SBMvpModel implements ReviewModel {
    public ReviewModelImpl(Context context) {
        super(context);
    }

    @Override
    public MediaItem createAudio(String fname) {
        // fname is an asset-relative path, such as the presenter's
        // "audio/sound_review_yesterday.aac".
        return new MediaItem.MediaItemBuilder()
                .assetPath(fname)
                .build();
    }

    @Override
    public Observable<JsonElement> postReview(String itemId, String bookId, boolean correct) {
        // Returns the API observable as is; the presenter chooses the schedulers and subscribes.
        return FairyClient.createApi(context).uploadUserVocabulary2(itemId, bookId, correct);
    }

    @Override
    public void logEvent(String key, String value, WeekDateInfo trace) {
        EventProperties.logWeekValue(context, key, value, trace);
    }

    @Override
    public String getStoragePath() {
        // The question audio is cached in this directory, and the presenter pairs it with
        // MediaFileNames.toFileName of the item's audio.
        return StorageUtils.getDirPath(256);
    }

    @Override
    public String getAudioPath(String fname) {
        // Uses a different StorageUtils directory than getStoragePath. The name is mapped through
        // MediaFileNames and made absolute, so the result is a full local file path.
        String path = StorageUtils.getDirPath(4);
        return new File(path, MediaFileNames.toFileName(fname)).getAbsolutePath();
    }
}
