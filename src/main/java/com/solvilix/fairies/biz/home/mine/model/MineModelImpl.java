/*
 * Implements the mine screen's model by delegating almost every call to the API client built from
 * the stored context. Most methods return the client's observables unchanged. The two free-record
 * methods also map the response envelope down to its inner list. openWebPage only logs the URL as
 * an analytics event. getVideoCachePath builds a local file path from the video URL without
 * touching the network.
 */
package com.solvilix.fairies.biz.home.mine.model;

import android.content.Context;

import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.model.FreeUserVideoRecord;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class MineModelImpl extends SBMvpModel implements MineModel {

    public MineModelImpl(Context context) {
        // The superclass keeps the context; every method below reads it through the inherited
        // context field.
        super(context);
    }

    @Override
    public boolean isLoggedIn() {
        // Reads the cached login state for this context rather than asking the server.
        return UserCache.isUserLogin(context);
    }

    @Override
    public Observable<Family> getFamily() {
        // A new API instance is created on each call; the request runs only when the observable is
        // subscribed.
        return FairyClient.createApi(context).fetchFamily2();
    }

    @Override
    public Observable<List<Level>> getLevels() {
        return FairyClient.createApi(context).fetchLevels2();
    }

    @Override
    public Observable<List<Course>> getCourses(String id) {
        // The argument is passed as given; getCourses in the interface names it as the family id.
        return FairyClient.createApi(context).fetchCourses(id);
    }

    @Override
    public Observable<UserCourse> getUserCourse(String familyId) {
        return FairyClient.createApi(context).fetchUserCourse2(familyId);
    }

    @Override
    public Observable<List<FreeUserVideoRecord>> getFreeUserVideoRecords() {
        // Requests video records with fixed arguments 1 and 3, then maps the envelope to its list.
        return FairyClient.createApi(context)
                .fetchUserVideoRecord2(1, 3)
                .map(new Func1<Objects<FreeUserVideoRecord>, List<FreeUserVideoRecord>>() {
                    @Override
                    public List<FreeUserVideoRecord> call(Objects<FreeUserVideoRecord> objects) {
                        // Returns the envelope's list field as it is; if the response holds no
                        // list, subscribers receive null.
                        return objects.objects;
                    }
                });
    }

    @Override
    public Observable<List<FreeUserBookRecord>> getFreeUserBookRecords() {
        // Same shape as the video records: fixed arguments 1 and 3, then the envelope is mapped to
        // its list.
        return FairyClient.createApi(context)
                .fetchUserBookRecord2(1, 3)
                .map(new Func1<Objects<FreeUserBookRecord>, List<FreeUserBookRecord>>() {
                    @Override
                    public List<FreeUserBookRecord> call(Objects<FreeUserBookRecord> objects) {
                        return objects.objects;
                    }
                });
    }

    @Override
    public Observable<List<FreeBookPageDetail>> getFreeBookPageDetails(String bookInfoId) {
        return FairyClient.createApi(context).fetchFreeBookPages2(bookInfoId);
    }

    @Override
    public Observable<List<ScoreRule>> getScoreRules() {
        return FairyClient.createApi(context).fetchScoreRules2();
    }

    @Override
    public void openWebPage(String url) {
        // Only records the URL through the analytics helper with an empty second value; no page or
        // activity is started here.
        EventProperties.logUserValue(context, url, "");
    }

    @Override
    public String getVideoCachePath(String videoUrl) {
        // Joins a storage directory from StorageUtils with a file name that MediaFileNames derives
        // from the URL, so the same URL always gives the same path.
        return new File(StorageUtils.getDirPath(4),
                MediaFileNames.toFileName(videoUrl)).getAbsolutePath();
    }
}
