/*
 * Implements the player model by delegating to API clients, analytics, storage helpers and a file
 * of unlocked video ids. Network methods return their Observables untouched for the caller to
 * schedule, while the three log methods build an event map and subscribe on their own, returning
 * nothing. Unlocked ids live in unlockedVideos: isVideoUnlocked reloads that list from a
 * serialized file, and saveUnlockedVideo appends to it and writes it back whole. Calling
 * isVideoUnlocked first keeps the ids already on disk; otherwise the write holds only this
 * instance's list.
 */
package com.solvilix.fairies.biz.chants.videoplay.model;

import android.content.Context;

import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.analytics.DubEvents;
import com.solvilix.fairies.common.api.service.DownloadClient;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.ShareImageApi;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.Capture;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

public class ChantsVideoPlayModelImpl extends SBMvpModel implements ChantsVideoPlayModel {

    /**
     * Starts empty and is replaced by the file's list on each successful read; an id added by
     * saveUnlockedVideo stays here even if the write fails.
     */
    private List<String> unlockedVideos = new ArrayList<>();
    // 是否已经重试本地缓存
    private boolean hasRetried = false;

    public ChantsVideoPlayModelImpl(Context context) {
        super(context);
    }

    @Override
    public Observable<String> submitRecords(List<String> records, String videoId) {
        // The record strings go to downloadFromUrls along with the video id, and its Observable is
        // returned unchanged.
        return DownloadClient.getInstance().downloadFromUrls(records, videoId);
    }

    @Override
    public Observable<Capture> getVideoCapture(String courseId) {
        return ShareImageApi.createApi(context).capture(courseId, 375, 667);
    }

    @Override
    public String getCachedVideoPath(String audioId) {
        // Cached and saved paths share the file name MediaFileNames derives from the id and differ
        // only in the StorageUtils directory, 4 here versus 2 for the saved path.
        return new File(StorageUtils.getDirPath(4),
                MediaFileNames.toFileName(audioId)).getAbsolutePath();
    }

    @Override
    public String getSavedVideoPath(String audioId) {
        return new File(StorageUtils.getDirPath(2),
                MediaFileNames.toFileName(audioId)).getAbsolutePath();
    }

    @Override
    public void logShareFriendsEvent(String videoId) {
        // Builds {event_code: share_friends, event_value: {video_id: id}} and uploads it, with
        // both subscription and callbacks on the io scheduler and no result passed back to the
        // caller.
        Map<String, Object> data = new HashMap<>();
        data.put("event_code", "share_friends");
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("video_id", videoId);
        data.put("event_value", eventData);
        FairyClient.createApi(context)
                .uploadDouyaTrace(data)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        // Assumes uploadDouyaTrace emits a JsonElement; any other type fails this cast.
                        onJsonSuccess((JsonElement) data);
                    }

                    // Forwards to SBRespHandler's own onSuccess, so success handling is whatever
                    // the base class does.
                    public void onJsonSuccess(JsonElement json) {
                        super.onSuccess(json);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        // Failures also go to the base handler; nothing is retried or reported to
                        // the caller.
                        super.onFailure(error);
                    }
                });
    }

    @Override
    public void logVideoPlayEvent(String videoId) {
        Map<String, Object> data = new HashMap<>();
        // Same payload shape as logShareFriendsEvent, with event_code video_play.
        data.put("event_code", "video_play");
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("video_id", videoId);
        data.put("event_value", eventData);
        FairyClient.createApi(context)
                .uploadDouyaTrace(data)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        onJsonSuccess((JsonElement) data);
                    }

                    public void onJsonSuccess(JsonElement json) {
                        super.onSuccess(json);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                    }
                });
    }

    @Override
    public void logShareMomentsEvent(String videoId) {
        Map<String, Object> data = new HashMap<>();
        // Same payload shape again, with event_code share_moments.
        data.put("event_code", "share_moments");
        Map<String, Object> eventData = new HashMap<>();
        eventData.put("video_id", videoId);
        data.put("event_value", eventData);
        FairyClient.createApi(context)
                .uploadDouyaTrace(data)
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new SBRespHandler() {
                    @Override
                    public void onSuccess(Object data) {
                        onJsonSuccess((JsonElement) data);
                    }

                    public void onJsonSuccess(JsonElement json) {
                        super.onSuccess(json);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        super.onFailure(error);
                    }
                });
    }

    @Override
    public boolean isVideoUnlocked(String videoId) {
        // 读取本地缓存
        File file = new File(StorageUtils.getDirPath(8,
                "UNLOCKED_VIDEOS"), "UNLOCKED_VIDEOS");
        // Every call rereads the file. Any exception, including a missing file on first use, is
        // printed and leaves the previous in-memory list in place, and the answer then comes from
        // that list.
        try {
            ObjectInputStream inputStream = new ObjectInputStream(new FileInputStream(file));
            unlockedVideos = (List<String>) inputStream.readObject();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the file holds [a, b], isVideoUnlocked(b) is true and isVideoUnlocked(c) is false.
        return unlockedVideos.contains(videoId);
    }

    @Override
    public void saveUnlockedVideo(String videoId) {
        // The id is appended without a duplicate check, then the whole list overwrites the file.
        unlockedVideos.add(videoId);
        // 写入本地缓存
        File file = new File(StorageUtils.getDirPath(8,
                "UNLOCKED_VIDEOS"), "UNLOCKED_VIDEOS");
        try {
            ObjectOutputStream outputStream = new ObjectOutputStream(new FileOutputStream(file));
            outputStream.writeObject(unlockedVideos);
            outputStream.close();
        } catch (Exception e) {
            // The first failed write for this instance runs the method once more, which appends
            // the id again before writing; hasRetried is never cleared, so each later failure is
            // only printed.
            if (!hasRetried) {
                hasRetried = true;
                saveUnlockedVideo(videoId);
            } else
                e.printStackTrace();
        }
    }

    @Override
    public Observable<FreeVideo> getFreeVideo(String videoId) {
        // Returned unscheduled; the caller chooses the threads and subscribes.
        return FairyClient.createApi(context).getFreeVideo(videoId);
    }

    @Override
    public Observable<FreeUserBook> getFreeUserBook(String bookId) {
        return FairyClient.createApi(context).createFreeUserBooks2(bookId);
    }

    @Override
    public boolean isLoggedIn() {
        return UserCache.isUserLogin(context);
    }

    @Override
    public void openVideo(String videoId) {
        // Opening a video here only logs a dub start event through DubEvents; no playback happens
        // in this method.
        DubEvents.logDubStart(context, videoId);
    }
}
