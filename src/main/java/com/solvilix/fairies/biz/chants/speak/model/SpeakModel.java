/*
 * Data layer for the speaking course: every method hands the work to a static helper or API client
 * built from the context held by SBMvpModel, so the class keeps no state of its own. Server calls
 * go through FairyClient or MediaClient and return their Observable unchanged, leaving
 * subscription and threading to the caller. Path methods answer at once from StorageUtils or
 * LearningUtil. Upload is two steps: the MediaToken from getMediaToken is what uploadAudio needs.
 * The two record methods only forward a dubbing id to DubEvents analytics.
 */
package com.solvilix.fairies.biz.chants.speak.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.analytics.DubEvents;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.api.service.MediaClient;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.MediaUploader;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.util.List;

import rx.Observable;

/**
 * 口语课程的数据层
 */

public class SpeakModel extends SBMvpModel implements SpeakModelContract{

    public SpeakModel(Context context) {
        super(context);
    }

    @Override
    public Observable<List<SpeakUserBookPage>> getUserBookPages(String speakUserBookId) {
        // A new API client is built from the context on every call rather than cached in a field.
        return FairyClient.createApi(context).fetchUserBookPages2(speakUserBookId);
    }

    @Override
    public Observable<MediaToken> getMediaToken(String type, String name, String ext) {
        return MediaClient.createApi(context).fetchMediaToken(type, name, ext);
    }

    @Override
    public String getCachedFilePath(String audiopath) {
        // The file name comes from MediaFileNames.toFileName, so the same audio path always maps
        // to the same file in this directory. The file is neither created nor checked for
        // existence here.
        String cacheDir = StorageUtils.getDirPath(4);
        File file = new File(cacheDir, MediaFileNames.toFileName(audiopath));
        return file.getAbsolutePath();
    }

    @Override
    public Observable<PutObjectResult> uploadAudio(MediaToken mediaToken, String audiopath) {
        // The token normally comes from getMediaToken; this method only passes it and the local
        // path to MediaUploader.
        return MediaUploader.uploadMedia(context, mediaToken, audiopath);
    }

    @Override
    public Observable<JsonElement> uploadPageRecord(FreeUserBookPageRecord record) {
        return FairyClient.createApi(context).uploadFreeUserBookPage2(record);
    }

    @Override
    public String getRecordDir() {
        // Same StorageUtils helper as getCachedFilePath, with a different argument, so recordings
        // and cached audio sit in separate directories.
        return StorageUtils.getDirPath(256);
    }

    @Override
    public String getAudioPath(String bookId) {
        return LearningUtil.getUserFreeSpeakFileLarge(context, bookId);
    }

    @Override
    public Observable<FreeUserBook> getFreeUserBook(String speakBookId) {
        // Goes through the createFreeUserBooks2 endpoint, so a call may create the user's book on
        // the server rather than only read it.
        return FairyClient.createApi(context).createFreeUserBooks2(speakBookId);
    }

    @Override
    public Observable<JsonElement> reportPageProgress(String speakUserBookId, String speakUserBookPageId) {
        // The second argument is sent as the page id; the contract names this parameter stage.
        return FairyClient.createApi(context).updateFreeUserBookStage2(speakUserBookId, speakUserBookPageId);
    }

    @Override
    public void recordBookOpened(String dubbingId){
        DubEvents.logDubReady(context, dubbingId);
    }

    @Override
    public void recordBookClosed(String dubbingId){
        DubEvents.logDubFinish(context, dubbingId);
    }
}
