/*
 * Handles the data work for the speaking lesson. It builds local paths for an item's audio and the
 * learner's recording, loads and saves a per-book learning record, and makes network calls for
 * score rules, media tokens, audio upload, page record updates and file uploads. Most methods hand
 * off directly to helpers, using the context held by the base model. saveLearningRecord has its
 * own logic: it writes the record as JSON to a temp file and then moves that file into place.
 */
package com.solvilix.fairies.biz.learning.speak.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.renamedgson.JsonElement;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.trace.RecordSubmitter;
import com.solvilix.fairies.biz.learning.common.model.LearningBook;
import com.solvilix.fairies.common.api.service.ApiClient;
import com.solvilix.fairies.common.api.service.MediaTokenApi;
import com.solvilix.fairies.common.api.service.UploadApi;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakLearningRecord;
import com.solvilix.fairies.common.model.UserBookPageRecord;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.CloseUtils;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.HashUtils;
import com.solvilix.fairies.common.utlis.OssUploader;
import com.solvilix.fairies.common.utlis.StorageUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SpeakModelImpl extends SBMvpModel implements SpeakModel {

    public SpeakModelImpl(Context context) {
        super(context);
    }

    @Override
    public String getRecordingPath(LearningBook.LearningItem item) {
        // Both paths come from item.id, so a recording always sits beside its audio; an audio path
        // P gives P_recording.
        return getAudioPath(item) + "_recording";
    }

    @Override public void submitRecording(String token, String recordingPath,
            LearningTrace learningTrace) {
        RecordSubmitter.submit(context, token, recordingPath, learningTrace);
    }

    @Override public String getAudioPath(LearningBook.LearningItem item) {
        return HashUtils.getAudioPath(context, item.id);
    }

    @Override public Observable<SpeakLearningRecord> loadLearningRecord(LearningBook book) {
        // The record is looked up by the book's id.
        return HashUtils.loadSpeakRecord(context, book.id);
    }

    @Override public Observable<SpeakLearningRecord> saveLearningRecord(final SpeakLearningRecord record) {
        // Observable.create runs this body once for each subscription, on the subscribing thread,
        // so nothing is written until a subscriber subscribes.
        return Observable.create(new Observable.OnSubscribe<SpeakLearningRecord>() {
            @Override public void call(Subscriber<? super SpeakLearningRecord> subscriber) {

                FileOutputStream fileOutputStream = null;
                BufferedWriter bufferedWriter = null;
                OutputStreamWriter outputStreamWriter = null;
                try {
                    // Write to a temporary file first, then move it over the record file.
                    File file = new File(HashUtils.getSpeakRecordPath(context, record.id));
                    // The temp file shares the record file's path plus "_" and a suffix, so it
                    // lands in the same directory and the move never touches the real record until
                    // the write is complete.
                    File tmp = new File(file.getAbsolutePath() + "_" + FileUtils.uniqueSuffix());
                    fileOutputStream = new FileOutputStream(tmp);
                    String json = Model.toJson(record);
                    // No charset is given, so the JSON is encoded with the platform default
                    // charset.
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    bufferedWriter = new BufferedWriter(outputStreamWriter);
                    bufferedWriter.write(json);
                    // The flush pushes the buffered JSON into the temp file before the move;
                    // without it, the moved file could be empty or cut short.
                    bufferedWriter.flush();
                    FileUtils.move(tmp, file);
                    // The record is emitted only after the move succeeds; an exception from
                    // opening, writing or moving goes to onError instead, and no item is emitted.
                    subscriber.onNext(record);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    // These run on success and on failure alike; any of the three may still be
                    // null if an earlier constructor threw.
                    CloseUtils.closeQuietly(bufferedWriter);
                    CloseUtils.closeQuietly(outputStreamWriter);
                    CloseUtils.closeQuietly(fileOutputStream);
                }
            }
        });
    }

    @Override public Observable<List<ScoreRule>> getScoreRules() {
        return ApiClient.getInstance(context).fetchScoreRules();
    }

    @Override public Observable<MediaToken> fetchMediaToken(String recordId, String module, String filename) {
        return MediaTokenApi.getInstance(context).fetchMediaToken(recordId, module, filename);
    }

    @Override public Observable<PutObjectResult> uploadAudio(MediaToken token, String filePath) {
        return OssUploader.upload(context, token, filePath);
    }

    @Override public Observable<JsonElement> updateBookPageRecord(UserBookPageRecord record) {
        // The page record's own id selects which server-side record is updated.
        String pageRecordId = record.id;
        return ApiClient.getInstance(context).updateBookPageRecord(pageRecordId, record);
    }

    @Override public Observable<String> uploadFiles(List<String> audio, String filename) {
        // The audio list is uploaded along with the local path derived from filename by
        // getLocalFilePath.
        return UploadApi.getInstance().upload(audio, getLocalFilePath(filename));
    }

    @Override public String getLocalFilePath(String filename) {
        String hash = HashUtils.hash(filename);
        // An empty hash falls back to the raw filename. For example, "a.mp3" with an empty hash
        // becomes <dir>/a.mp3; otherwise the file is named by its hash.
        return new File(StorageUtils.getDirectory(1), TextUtils.isEmpty(hash) ? filename : hash)
                .getAbsolutePath();
    }
}
