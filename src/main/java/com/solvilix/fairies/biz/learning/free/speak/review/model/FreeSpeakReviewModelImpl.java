/*
 * Implements the review model by handing network calls to FairyClient and MediaClient, analytics
 * to EventProperties and uploads to MediaUploader, while it builds recording names and writes
 * learning-record files itself. Login state is read from UserCache on every call and picks between
 * user-specific storage and the logged-out path. For logged-out users, records are created fresh
 * and nothing is written to disk. The only shared state is the timestamp captured at construction,
 * which is stamped into every recording name this instance produces.
 */
package com.solvilix.fairies.biz.learning.free.speak.review.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.MediaClient;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakSentenceLearningRecord;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.IoUtils;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.MediaUploader;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class FreeSpeakReviewModelImpl extends SBMvpModel implements FreeSpeakReviewModel {

    // 开始录音的时间
    private long startTimeMillis;

    /**
     * The time is captured only once, so every name that getRecordingName returns on this instance
     * carries the same suffix. A later recording session needs a new instance to get a distinct
     * name.
     */
    public FreeSpeakReviewModelImpl(Context context) {
        super(context);
        this.startTimeMillis = System.currentTimeMillis();
    }

    @Override
    public File[] listRecordingFiles() {
        // Logged-out users have no per-user directory, so null is returned instead of a list.
        if (!UserCache.isUserLogin(context)) {
            return null;
        }
        File[] files = null;
        try {
            User user = getUser();
            // find() matches the suffix anywhere in the name, so a file named a_recording_x is
            // accepted as well as a_123_recording.
            final Pattern pattern = Pattern.compile(".*_recording");

            File recordingDir = new File(StorageUtils.getUserDirPath(16, "free_speak_v2", user.userIdStr));

            // listFiles returns null when the directory is missing or unreadable. An exception,
            // for example from a null user, is swallowed by the catch below, so callers can see
            // null in more than one way.
            files = recordingDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    Matcher matcher = pattern.matcher(filename);
                    return matcher.find();
                }
            });
        } catch (Exception e) {
            // nothing listed, null is returned
        }
        return files;

    }

    @Override
    public String getSpeakCacheDir() {
        return StorageUtils.getDirPath(256);
    }

    @Override
    public Observable<List<ScoreRule>> fetchScoreRules() {
        return FairyClient.createApi(context).fetchScoreRules2();
    }

    @Override
    public void trackFreeBook(String bookId, String action) {
        EventProperties.logBookValue(context, bookId, "free_book", action);
    }

    @Override
    public void trackPressButton(String bookId, String id) {
        EventProperties.logBookValue(context, bookId, "pressbutton", id);
    }

    @Override
    public Observable<FreeUserBook> fetchFreeUserBook(String bookId) {
        return FairyClient.createApi(context).createFreeUserBooks2(bookId);
    }

    @Override
    public Observable<SpeakSentenceLearningRecord> loadLearningRecord(final String recordKey) {
        if (!UserCache.isUserLogin(context)) {
            // Without login nothing is read from storage, and a newly created record for the key
            // is emitted at once.
            return Observable.just(SpeakSentenceLearningRecord.newInstance(recordKey));
        }
        return LearningUtil.loadFreeSpeakSentenceRecord(context, recordKey);
    }

    @Override
    public Observable<JsonElement> fetchFinishedRecords(String bookOrSeriesId) {
        // This reports the FINISHED stage for the given book or series id and returns the server's
        // JSON reply.
        return FairyClient.createApi(context).updateFreeUserBookStage2(bookOrSeriesId, "FINISHED");
    }

    @Override
    public Observable<Family> fetchFamily() {
        return FairyClient.createApi(context).fetchFamily2();
    }

    @Override
    public String getRecordingPath(String recordingName) {
        return new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(recordingName)).getAbsolutePath();
    }

    @Override
    public String getRecordingName(String recordKey) {
        String key = getRecordKey(recordKey);
        // For example, a key k with startTimeMillis 12345 yields k_12345_recording, which matches
        // the filter in listRecordingFiles.
        return String.format("%s_%s_recording", key, startTimeMillis);
    }

    @Override
    public String getRecordKey(String recordKey) {
        // The key source depends on login, so the same recordKey gives different names before and
        // after the user signs in.
        if (!UserCache.isUserLogin(context)) {  // 用户未登录
            return LearningUtil.getFreeSpeakFile(recordKey);
        }

        return LearningUtil.getUserFreeSpeakFileLarge(context, recordKey);
    }

    @Override
    public Observable<SpeakSentenceLearningRecord> saveLearningRecord(final SpeakSentenceLearningRecord record) {
        if (!UserCache.isUserLogin(context)) { // 用户未登录
            // Records for logged-out users are echoed back unchanged and never written, which
            // matches loadLearningRecord never reading for such users.
            return Observable.just(record);
        }

        // Observable.create defers the write until subscription, and each subscription writes the
        // file again.
        return Observable.create(new Observable.OnSubscribe<SpeakSentenceLearningRecord>() {
            @Override
            public void call(Subscriber<? super SpeakSentenceLearningRecord> subscriber) {
                FileOutputStream outToFile = null;
                Writer outToStream = null;
                Writer outInner = null;

                try {
                    final File src = new File(LearningUtil.getUserFreeSpeakFile(context, record.id));
                    // The JSON goes first to a sibling temp file and is moved over the record file
                    // only after the flush succeeds. An exception while writing therefore skips
                    // the move and leaves the existing record file untouched.
                    final File temp = new File(src.getAbsolutePath() + "_" + FileUtils.tempSuffix());

                    outToFile = new FileOutputStream(temp);
                    outToStream = new OutputStreamWriter(outToFile);

                    outInner = new BufferedWriter(outToStream);
                    outInner.write(Model.toJson(record));
                    outInner.flush();

                    // 移动到学习记录的文件
                    FileUtils.moveFile(temp, src);
                    subscriber.onNext(record);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Any failure, including one during the move, reaches the subscriber as an
                    // error instead of being thrown.
                    subscriber.onError(e);
                } finally {
                    // Writers are closed innermost first, and each close is quiet so that one
                    // failing close does not stop the next.
                    IoUtils.closeQuietly(outInner);
                    IoUtils.closeQuietly(outToStream);
                    IoUtils.closeQuietly(outToFile);
                }
            }
        });
    }

    @Override
    public Observable<MediaToken> fetchMediaToken(String bookId,
                                                  String recordId,
                                                  String recordKey) {
        return MediaClient.createApi(context).fetchMediaToken(bookId, recordId, recordKey);
    }

    @Override
    public Observable<PutObjectResult> uploadRecording(MediaToken mediaToken,
                                                       String targetPath) {
        // Emits the upload result for the file at targetPath, using the supplied media token.
        return MediaUploader.uploadMedia(context, mediaToken, targetPath);
    }

    @Override
    public void clearCache() {
        // Clears the free speak files through LearningUtil whether or not the user is logged in.
        LearningUtil.clearFreeSpeakFiles();
    }

    @Override
    public boolean isLoggedIn() {
        return UserCache.isUserLogin(context);
    }

    @Override
    public Observable<JsonElement> submitPageRecord(FreeUserBookPageRecord record) {
        return FairyClient.createApi(context).uploadFreeUserBookPage2(record);
    }


}
