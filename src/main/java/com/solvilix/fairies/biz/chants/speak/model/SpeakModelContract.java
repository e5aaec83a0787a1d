/*
 * Operations the speaking screen needs from its data layer, implemented by SpeakModel. Network
 * operations return rx Observables, path lookups return strings at once, and the two record
 * methods are fire-and-forget analytics calls.
 */
package com.solvilix.fairies.biz.chants.speak.model;

import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonElement;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookPageRecord;
import com.solvilix.fairies.common.model.MediaToken;
import com.solvilix.fairies.common.model.SpeakUserBookPage;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.util.List;

import rx.Observable;

/**
 * 口语课程的数据层契约
 */

public interface SpeakModelContract extends SBModelContract {

    Observable<List<SpeakUserBookPage>> getUserBookPages(String speakUserBookId);

    Observable<MediaToken> getMediaToken(String type, String name, String ext);

    /**
     * Answers synchronously; the implementation only builds a path and does no disk I/O.
     */
    String getCachedFilePath(String audiopath);

    Observable<PutObjectResult> uploadAudio(MediaToken mediaToken, String audiopath);

    /**
     * 上传页面记录
     */
    Observable<JsonElement> uploadPageRecord(FreeUserBookPageRecord record);

    String getRecordDir();

    String getAudioPath(String bookId);

    /**
     * Named sbId here and speakBookId in SpeakModel; both are passed straight to the book
     * endpoint.
     */
    Observable<FreeUserBook> getFreeUserBook(String sbId);

    /**
     * The implementation sends the second argument as the page id, whatever it is named here.
     */
    Observable<JsonElement> reportPageProgress(String speakUserBookId, String stage);

    void recordBookOpened(String dubbingId);

    void recordBookClosed(String dubbingId);
}
