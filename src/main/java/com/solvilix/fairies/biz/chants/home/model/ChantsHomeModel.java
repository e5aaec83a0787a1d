/*
 * Declares the data operations the chants home screen needs. These are paged topic fetches and the
 * campaign, locked-series and free-book requests, each returned as an RxJava Observable. It also
 * declares synchronous lookups for local audio file paths, unlocked video keys and login state.
 */
package com.solvilix.fairies.biz.chants.home.model;

import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.LockedSeries;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserCampaign;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.util.List;

import rx.Observable;

public interface ChantsHomeModel extends SBModelContract {

    Observable<Objects<Topic>> loadTopics(int offset);

    String getCachedFilePath(String audioUrl);

    String getFallbackFilePath(String audioUrl);

    Observable<Objects<UserCampaign>> getUserCampaigns();

    Observable<Objects<LockedSeries>> getLockedSeries();

    Observable<FreeUserBook> getFreeUserBook(String seriesId);

    List<String> getUnlockedVideos();

    boolean isLoggedIn();
}
