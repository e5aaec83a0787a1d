/*
 * Supplies the speaking presenter with file paths, stored and remote data, and uploads. Path
 * getters build locations from StorageUtils cache directories and RecordStorage unit paths. Data
 * and network calls return rx Observables from RecordStorage, LearningApi, MediaTokenApi,
 * FileUploadApi and OssUploader. saveRecord runs its file write only when subscribed: it writes
 * the record as JSON to a temporary file and then moves that file onto the record's path.
 */
package com.solvilix.fairies.biz.learning.common.speak.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.renamedgson.JsonElement;
import com.solvilix.fairies.biz.trace.LearningTrace;
import com.solvilix.fairies.biz.trace.TraceReporter;
import com.solvilix.fairies.biz.learning.common.model.LearningBook;
import com.solvilix.fairies.common.api.service.FileUploadApi;
import com.solvilix.fairies.common.api.service.LearningApi;
import com.solvilix.fairies.common.api.service.MediaTokenApi;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakLearningRecord;
import com.solvilix.fairies.common.model.UserBookPageRecord;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.IoUtils;
import com.solvilix.fairies.common.utlis.OssUploader;
import com.solvilix.fairies.common.utlis.RecordStorage;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.util.MediaFileNames;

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
    public String getRecordingDir() {
        return StorageUtils.getCacheDir(256);
    }

    @Override
    public String getTempDir() {
        return StorageUtils.getCacheDir(1);
    }

    @Override
    public Observable<SpeakLearningRecord> getLearningRecord(LearningBook book) {
        // Records are looked up by book id, so the book must not be null.
        return RecordStorage.loadRecord(context, book.id);
    }

    @Override
    public Observable<List<ScoreRule>> getScoreRules() {
        return LearningApi.getInstance(context).fetchScoreRules();
    }


    @Override
    public String getAudioPath(String url) {
        // The file name comes from the URL through MediaFileNames and sits in the cache directory
        // for argument 4. This only builds the path; no file is created.
        return new File(StorageUtils.getCacheDir(4),
                MediaFileNames.toFileName(url)).getAbsolutePath();
    }


    @Override
    public String getRecordingPath(LearningBook.Unit unit) {
        // The recording path adds a suffix to the unit cache path. For example, a cache path
        // ending in "/u1" gives a path ending in "/u1_recording".
        return getCachePath(unit) + "_recording";
    }


    @Override
    public Observable<String> uploadRecording(List<String> recordingPaths, String filename) {
        // The upload API gets the list of recording paths together with the absolute path of this
        // target file in the cache directory for argument 1. The target file's name is derived
        // from filename.
        File combinedFile = new File(StorageUtils.getCacheDir(1),
                MediaFileNames.toFileName(filename));
        return FileUploadApi.getInstance().upload(recordingPaths, combinedFile.getAbsolutePath());
    }

    @Override
    public String getCachePath(LearningBook.Unit unit) {
        return RecordStorage.getUnitCachePath(context, unit.id);
    }

    @Override
    public Observable<SpeakLearningRecord> saveRecord(final SpeakLearningRecord record) {
        return Observable.create(new Observable.OnSubscribe<SpeakLearningRecord>() {
            @Override
            public void call(final Subscriber<? super SpeakLearningRecord> subscriber) {
                FileOutputStream fileOutputStream = null;
                OutputStreamWriter outputStreamWriter = null;
                BufferedWriter writer = null;
                try {
                    // record.id is read inside the try block. A null record therefore ends in
                    // onError instead of a thrown exception.
                    File file = new File(RecordStorage.getRecordPath(context, record.id));
                    // 先写临时文件，再替换正式文件
                    File tempFile = new File(file.getAbsolutePath() + "_" + FileUtils.tempSuffix());
                    fileOutputStream = new FileOutputStream(tempFile);
                    String string = Model.toJson(record);
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    writer = new BufferedWriter(outputStreamWriter);
                    writer.write(string);
                    // The buffer is flushed before the move so that all of the JSON is in the temp
                    // file. The streams themselves are closed only later, in finally.
                    writer.flush();
                    FileUtils.move(tempFile, file);
                    // The same record object is emitted once, followed by completion.
                    subscriber.onNext(record);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Failures from serialising, writing or moving all arrive here, and in those
                    // cases no record is emitted.
                    subscriber.onError(e);
                } finally {
                    // The writers are closed outermost first, and only after the temp file has
                    // been moved.
                    IoUtils.closeQuietly(writer);
                    IoUtils.closeQuietly(outputStreamWriter);
                    IoUtils.closeQuietly(fileOutputStream);
                }
            }
        });
    }

    @Override
    public Observable<JsonElement> submitPageRecord(UserBookPageRecord pageRecord) {
        return LearningApi.getInstance(context).submitPageRecord(pageRecord);
    }

    @Override
    public Observable<MediaToken> getMediaToken(String mediaName, String type, String format) {
        return MediaTokenApi.getInstance(context).fetchMediaToken(mediaName, type, format);
    }

    @Override
    public Observable<PutObjectResult> uploadToOss(MediaToken token, String path) {
        return OssUploader.upload(context, token, path);
    }

    @Override
    public void reportTrace(String unitId, String action, LearningTrace trace) {
        // No Observable is returned, so the caller gets no result or error from this report.
        TraceReporter.report(context, unitId, action, trace);
    }
}
