/*
 * Supplies the speaking lesson's data operations as RxJava observables. Server fetches and uploads
 * go through FairyClient, MediaClient and MediaUploader, and stored lesson records are loaded
 * through LearningUtil using only the book title. Nothing in these methods runs until a caller
 * subscribes. The two save methods share one pattern: serialize the record to JSON, write it to a
 * temporary file beside the target, then move that file onto the record's path. They emit the same
 * record once on success, or the exception on failure.
 */
package com.solvilix.fairies.biz.learning.paid.speak.thiz.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.learning.paid.model.BookContent;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.MediaClient;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.model.SpeakWordLearningRecord;
import com.solvilix.fairies.common.model.UserBookPageRecord;
import com.solvilix.fairies.common.model.UserBookWordRecord;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.IoUtils;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.MediaUploader;
import com.tencent.mars.xlog.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import org.apache.commons.lang3.exception.ExceptionUtils;

import rx.Observable;
import rx.Subscriber;

public class SpeakModel extends SBMvpModel implements SpeakModelApi {

    public SpeakModel(Context context) {
        super(context);
    }

    @Override
    public Observable<Family> getFamily() {
        return FairyClient.createApi(context).fetchFamily2();
    }

    @Override
    public Observable<SpeakSentenceLearningRecord> getSentenceRecord(BookContent book) {
        // The lookup gets only the book's title, so two books with the same title resolve to the
        // same stored record.
        return LearningUtil.loadSpeakSentenceRecord(context, book.title);
    }

    @Override
    public Observable<SpeakWordLearningRecord> getWordRecord(BookContent book) {
        return LearningUtil.loadSpeakWordRecord(context, book.title);
    }

    @Override
    public Observable<List<ScoreRule>> getScoreRules() {
        return FairyClient.createApi(context).fetchScoreRules2();
    }

    @Override
    public Observable<JsonElement> submitBookPageRecord(UserBookPageRecord record) {
        return FairyClient.createApi(context).uploadUserBookPage2(record);
    }

    @Override
    public Observable<MediaToken> fetchMediaToken(String projectType, String uniqueId, String url) {
        return MediaClient.createApi(context).fetchMediaToken(projectType, uniqueId, url);
    }

    @Override
    public Observable<PutObjectResult> uploadMedia(MediaToken mediaToken, String uri) {
        return MediaUploader.uploadMedia(context, mediaToken, uri);
    }

    @Override
    public Observable<SpeakSentenceLearningRecord> saveSentenceRecord(final SpeakSentenceLearningRecord record) {
        // This logs when the method is called, but the file write below waits until subscription
        // and runs on whatever thread the subscriber uses. Subscribing twice writes the file
        // twice.
        log("save sentence learning record");
        return Observable.create(new Observable.OnSubscribe<SpeakSentenceLearningRecord>() {
            @Override
            public void call(Subscriber<? super SpeakSentenceLearningRecord> subscriber) {
                FileOutputStream fos = null;
                OutputStreamWriter osw = null;
                BufferedWriter bw = null;

                try {
                    // The target path comes from LearningUtil, keyed by record.id. A null record
                    // throws here and is reported through onError rather than thrown to the
                    // caller.
                    File file = new File(LearningUtil.getSpeakFilePath(context, record.id));
                    log("save sentence learning record to: " + file.getAbsolutePath());

                    // write to a temporary file first, then move it over the target
                    File tmpFile = new File(file.getAbsolutePath() + "_" + FileUtils.tempSuffix());

                    // No charset is given to OutputStreamWriter, so the JSON is encoded with the
                    // platform default charset.
                    fos = new FileOutputStream(tmpFile);
                    String json = Model.toJson(record);
                    osw = new OutputStreamWriter(fos);
                    bw = new BufferedWriter(osw);
                    bw.write(json);
                    // Flushing pushes the buffered text into the temporary file before the move,
                    // because the streams are only closed later in finally.
                    bw.flush();

                    // The target path is touched only after the whole JSON has been written. A
                    // failure while serializing or writing leaves any previous file at the target
                    // as it was.
                    FileUtils.moveFile(tmpFile, file);

                    // Emits the caller's own record instance and then completes. Callers get no
                    // copy and no confirmation beyond that.
                    subscriber.onNext(record);
                    subscriber.onCompleted();

                } catch (Exception e) {
                    log("save sentence learning record failure: " + ExceptionUtils.getStackTrace(e));
                    // Any exception from the path lookup, serialization, writing or the move is
                    // logged with its stack trace and handed to the subscriber instead of being
                    // thrown.
                    subscriber.onError(e);
                } finally {
                    // Closing runs outermost first and happens on both success and failure.
                    // Streams that were never opened are still null at this point.
                    IoUtils.closeQuietly(bw);
                    IoUtils.closeQuietly(osw);
                    IoUtils.closeQuietly(fos);
                }
            }
        });
    }

    @Override
    public Observable<JsonElement> submitWordRecords(List<UserBookWordRecord> records) {
        return FairyClient.createApi(context).uploadUserBookWordRecords(records);
    }

    /**
     * Uses the same save-to-temporary-file-then-move sequence as saveSentenceRecord; only the path
     * helper, getSpeakWordFilePath, and the log text differ.
     */
    @Override
    public Observable<SpeakWordLearningRecord> saveWordRecord(final SpeakWordLearningRecord record) {
        log("save word learning record");
        return Observable.create(new Observable.OnSubscribe<SpeakWordLearningRecord>() {
            @Override
            public void call(Subscriber<? super SpeakWordLearningRecord> subscriber) {
                FileOutputStream fos = null;
                OutputStreamWriter osw = null;
                BufferedWriter bw = null;

                try {
                    File file = new File(LearningUtil.getSpeakWordFilePath(context, record.id));
                    log("save word learning record to " + file.getAbsolutePath());

                    // write to a temporary file first, then move it over the target
                    File tmpFile = new File(file.getAbsolutePath() + "_" + FileUtils.tempSuffix());

                    fos = new FileOutputStream(tmpFile);
                    String json = Model.toJson(record);
                    osw = new OutputStreamWriter(fos);
                    bw = new BufferedWriter(osw);
                    bw.write(json);
                    bw.flush();

                    FileUtils.moveFile(tmpFile, file);

                    subscriber.onNext(record);
                    subscriber.onCompleted();

                } catch (Exception e) {
                    log("save word learning record failure: " + ExceptionUtils.getStackTrace(e));
                    subscriber.onError(e);
                } finally {
                    IoUtils.closeQuietly(bw);
                    IoUtils.closeQuietly(osw);
                    IoUtils.closeQuietly(fos);
                }
            }
        });
    }

    @Override
    public String getRecordPath(String wordId) {
        // Goes through LearningUtil's word-file helper, whereas getRecordUrl uses the
        // sentence-file helper. Both return the helper's string unchanged.
        return LearningUtil.getSpeakWordFileLargeQuota(context, wordId);
    }

    @Override
    public String getRecordUrl(String id) {
        return LearningUtil.getSpeakFileLargeQuota(context, id);
    }

    /**
     * Every message goes to the xlog logger at info level under the SpeakModel tag.
     */
    private static void log(String msg) {
        Log.i("SpeakModel", msg);
    }

}
