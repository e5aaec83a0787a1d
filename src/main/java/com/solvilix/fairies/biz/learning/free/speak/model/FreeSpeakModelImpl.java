/*
 * Gives the free-speaking screen its data access: cache and upload folders, practice records,
 * score rules, media tokens, uploads, book progress and event reporting. Most methods just pass
 * their arguments to a shared API, storage or upload helper and return the Observable it gives
 * back. Login state, read from UserCache on each call, decides how records are named, loaded and
 * saved. Guests get fresh records that are never written to disk, while logged-in users' records
 * are read from and written to RecordStorage.
 */
package com.solvilix.fairies.biz.learning.free.speak.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.renamedgson.JsonElement;
import com.solvilix.fairies.common.api.services.FileUploadApi;
import com.solvilix.fairies.common.api.services.LearningApi;
import com.solvilix.fairies.common.api.services.MediaTokenApi;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.SpeakLearningRecord;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.IoUtils;
import com.solvilix.fairies.common.utlis.OssUploader;
import com.solvilix.fairies.common.utlis.RecordStorage;
import com.solvilix.fairies.common.utlis.FileUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.fairies.biz.trace.TraceReporter;
import com.solvilix.tools.media.util.MediaFileNames;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class FreeSpeakModelImpl extends SBMvpModel implements FreeSpeakModel
{
    public FreeSpeakModelImpl(Context c)
    {
        super(c);
    }

    @Override
    public String getCacheDir()
    {
        return StorageUtils.getDirPath(256);
    }

    @Override
    public String getUploadDir()
    {
        return StorageUtils.getDirPath(1);
    }

    @Override
    public Observable<SpeakLearningRecord> loadRecord(String cachename)
    {
        // A guest always gets a new empty record for the cache name without touching storage, so
        // nothing from an earlier guest session is restored.
        return !UserCache.isUserLogin(context) ? Observable.just(SpeakLearningRecord.newInstance(cachename)) : RecordStorage.loadRecord(context,cachename);
    }

    @Override
    public Observable<List<ScoreRule>> getUserScoreRules()
    {
        return LearningApi.getInstance(context).fetchScoreRules();
    }

    @Override
    public String getRecordPath(String pageid)
    {
        // The file name comes from the page id through MediaFileNames, so the same page always
        // maps to the same path and a new recording replaces the old one.
        return new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(pageid)).getAbsolutePath();
    }

    @Override
    public String getRecordingName(String pageid)
    {
        // Builds on getCacheName, so the login-dependent prefix carries through; a cache name of
        // "abc" gives "abc_recording".
        return getCacheName(pageid) + "_recording";
    }

    @Override
    public Observable<String> uploadFiles(List<String> audios, String listenpath)
    {
        // The target sits in the upload folder and is named from listenpath the same way
        // recordings are named from page ids.
        File destination = new File(StorageUtils.getDirPath(1), MediaFileNames.toFileName(listenpath));
        return FileUploadApi.getInstance().upload(audios, destination.getAbsolutePath());
    }

    @Override
    public String getCacheName(String cacheid)
    {
        // Guests and logged-in users get different names for the same id, so their cached data is
        // kept apart.
        return !UserCache.isUserLogin(context) ? RecordStorage.getGuestCacheName(cacheid) : RecordStorage.getUserCacheName(context,cacheid);
    }

    @Override
    public Observable<SpeakLearningRecord> saveRecord(final SpeakLearningRecord record)
    {
        // A guest's record is emitted back unchanged and never saved. For a logged-in user nothing
        // is written until the Observable is subscribed.
        return !UserCache.isUserLogin(context) ? Observable.just(record) : Observable.create(new Observable.OnSubscribe<SpeakLearningRecord>()
        {
            @Override
            public void call(Subscriber<? super SpeakLearningRecord> subscriber)
            {
                BufferedWriter bufferedWriter = null;
                OutputStreamWriter outputStreamWriter = null;
                FileOutputStream fileOutputStream = null;
                try
                {
                    // Write to a temporary file first, then move it over the destination
                    File destination = new File(RecordStorage.getRecordFilePath(FreeSpeakModelImpl.this.context,record.id));
                    // The temporary file sits next to the destination with the suffix appended, so
                    // the move stays inside one folder.
                    File tempfile = new File(destination.getAbsolutePath() + "_" + FileUtils.tempSuffix());
                    fileOutputStream = new FileOutputStream(tempfile);
                    String json = Model.toJson(record);
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream);
                    bufferedWriter = new BufferedWriter(outputStreamWriter);
                    bufferedWriter.write(json);
                    // Flushing before the move makes sure all buffered JSON is in the file;
                    // without it the moved file could be cut short.
                    bufferedWriter.flush();
                    FileUtils.move(tempfile, destination);
                    // The record is emitted only after the move succeeds; any exception from
                    // serializing, writing or moving goes to onError instead.
                    subscriber.onNext(record);
                    subscriber.onCompleted();
                }
                catch (Exception ex)
                {
                    subscriber.onError(ex);
                }
                finally
                {
                    // Runs whether or not the save failed, closing the outermost wrapper first and
                    // then the streams it wraps.
                    IoUtils.closeQuietly(bufferedWriter);
                    IoUtils.closeQuietly(outputStreamWriter);
                    IoUtils.closeQuietly(fileOutputStream);
                }
            }
        });
    }

    @Override
    public Observable<MediaToken> getMediaToken(String mediaCategory, String ext, String md5)
    {
        return MediaTokenApi.getInstance(context).fetchMediaToken(mediaCategory,ext,md5);
    }

    @Override
    public Observable<PutObjectResult> uploadToOss(MediaToken token, String upload)
    {
        // The token is passed as given, so it should match the file being uploaded, such as one
        // fetched by getMediaToken with that file's extension and md5.
        return OssUploader.upload(context,token,upload);
    }

    @Override
    public void clearCache()
    {
        // Goes straight to RecordStorage without a context, so it does not check login state.
        RecordStorage.clear();
    }

    @Override
    public boolean isLogin()
    {
        return UserCache.isUserLogin(context);
    }

    @Override
    public Observable<JsonElement> submitPageRecord(FreeUserBookPageRecord record)
    {
        return LearningApi.getInstance(context).submitPageRecord(record);
    }

    @Override
    public Observable<JsonElement> finishBook(String reviewBookId)
    {
        // Finishing a book is a status update that sets the book's status to "FINISHED".
        return LearningApi.getInstance(context).updateBookStatus(reviewBookId, "FINISHED");
    }

    @Override
    public void recordEvent(String eventName, String eventValue)
    {
        // Event name and value go to TraceReporter unchanged, together with this model's context.
        TraceReporter.report(context,eventName,eventValue);
    }

    @Override
    public Observable<FreeUserBook> getFreeUserBook(String reviewBookId)
    {
        return LearningApi.getInstance(context).fetchFreeUserBook(reviewBookId);
    }
}
