/*
 * Declares the operations the speaking lesson needs from its model layer. Every method except the
 * last two returns an RxJava observable, so callers choose the threads and trigger the work by
 * subscribing. SpeakModel is the implementation shown, covering server calls, media token and
 * upload, and loading and saving records.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.model;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.model.SpeakWordLearningRecord;
import com.solvilix.fairies.common.model.UserBookPageRecord;
import com.solvilix.fairies.common.model.UserBookWordRecord;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.util.List;

import rx.Observable;

public interface SpeakModelApi extends SBModelContract {

    Observable<Family> getFamily();

    Observable<SpeakSentenceLearningRecord> getSentenceRecord(BookContent book);

    Observable<SpeakWordLearningRecord> getWordRecord(BookContent book);

    Observable<List<ScoreRule>> getScoreRules();

    Observable<JsonElement> submitBookPageRecord(UserBookPageRecord record);

    Observable<MediaToken> fetchMediaToken(String projectType, String uniqueId, String url);

    Observable<PutObjectResult> uploadMedia(MediaToken mediaToken, String uri);

    /**
     * Implementations emit the saved record once and then complete, or they signal an error.
     */
    Observable<SpeakSentenceLearningRecord> saveSentenceRecord(SpeakSentenceLearningRecord record);

    Observable<JsonElement> submitWordRecords(List<UserBookWordRecord> records);

    Observable<SpeakWordLearningRecord> saveWordRecord(SpeakWordLearningRecord record);

    /**
     * This and getRecordUrl are synchronous and return a String directly rather than an
     * observable.
     */
    String getRecordPath(String wordId);

    String getRecordUrl(String id);

}
