/*
 * Data side of the review screen: it builds audio items, posts one answer per item, logs weekly or
 * daily events, and resolves storage and audio file paths.
 */
package com.solvilix.fairies.biz.learning.paid.review.model;

import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.common.mvp.SBModelContract;
import com.solvilix.tools.media.MediaItem;

import rx.Observable;

public interface ReviewModel extends SBModelContract {
    MediaItem createAudio(String fname);

    Observable<JsonElement> postReview(String itemId, String bookId, boolean correct);

    void logEvent(String key, String value, WeekDateInfo trace);

    String getStoragePath();

    String getAudioPath(String fname);
}
