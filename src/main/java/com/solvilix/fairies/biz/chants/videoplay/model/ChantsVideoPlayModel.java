/*
 * Declares the data operations the chants video player needs: handing on record strings for a
 * video, fetching a share capture, resolving local video paths, logging play and share events,
 * tracking unlocked videos, loading free video and book data, and checking login. Network results
 * come back as RxJava Observables; the rest are synchronous.
 */
package com.solvilix.fairies.biz.chants.videoplay.model;

import com.solvilix.fairies.common.model.Capture;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.util.List;

import rx.Observable;

public interface ChantsVideoPlayModel extends SBModelContract {

    Observable<String> submitRecords(List<String> audios, String videoId);

    Observable<Capture> getVideoCapture(String courseId);

    String getCachedVideoPath(String videoId);

    String getSavedVideoPath(String videoId);

    void logShareFriendsEvent(String videoId);

    void logVideoPlayEvent(String videoId);

    void logShareMomentsEvent(String videoId);

    boolean isVideoUnlocked(String videoId);

    void saveUnlockedVideo(String videoId);

    Observable<FreeVideo> getFreeVideo(String videoId);

    Observable<FreeUserBook> getFreeUserBook(String bookId);

    boolean isLoggedIn();

    void openVideo(String videoId);
}
