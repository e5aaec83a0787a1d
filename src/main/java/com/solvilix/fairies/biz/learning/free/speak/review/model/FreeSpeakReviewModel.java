/*
 * Declares what the review screen's model provides. Remote fetches and submissions come back as
 * RxJava Observables that do no work until they are subscribed. Tracking calls are
 * fire-and-forget. Recording names, paths and login state are answered synchronously.
 * getRecordingName derives its own key through getRecordKey, and getRecordingPath turns such a
 * name into a file location.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.model;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.io.File;
import java.util.List;

import rx.Observable;

public interface FreeSpeakReviewModel extends SBModelContract {

    Observable<List<ScoreRule>> fetchScoreRules();

    void trackFreeBook(String bookId, String action);

    void trackPressButton(String bookId, String id);

    Observable<SpeakSentenceLearningRecord> loadLearningRecord(String recordKey);

    Observable<Family> fetchFamily();

    /**
     * Takes a name such as one built by getRecordingName and returns an absolute file path, not
     * just a directory.
     */
    String getRecordingPath(String recordingName);

    String getRecordingName(String recordKey);

    String getRecordKey(String recordKey);

    Observable<SpeakSentenceLearningRecord> saveLearningRecord(SpeakSentenceLearningRecord record);

    Observable<MediaToken> fetchMediaToken(String bookId, String recordId, String recordKey);

    Observable<PutObjectResult> uploadRecording(MediaToken mediaToken, String targetPath);

    Observable<JsonElement> fetchFinishedRecords(String bookId);

    void clearCache();

    boolean isLoggedIn();

    Observable<FreeUserBook> fetchFreeUserBook(String bookId);

    String getSpeakCacheDir();

    Observable<JsonElement> submitPageRecord(final FreeUserBookPageRecord record);

    /**
     * May return null instead of an empty array, so callers must check the result before
     * iterating.
     */
    File[] listRecordingFiles();
}
