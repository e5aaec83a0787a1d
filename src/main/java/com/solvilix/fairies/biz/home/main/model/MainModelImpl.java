/*
 * Implements MainModel by forwarding each call to a helper. Network loads go to the API object
 * from FairyClient.createApi(context), which is built anew on every call. Login state comes from
 * UserCache and the preference write goes to EventProperties. The cover path and placeholder come
 * from local storage and resources. No method keeps state of its own; each one uses only the
 * inherited context.
 */
package com.solvilix.fairies.biz.home.main.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.util.List;

import rx.Observable;

public class MainModelImpl extends SBMvpModel implements MainModel {

    public MainModelImpl(Context context) {
        super(context);
    }

    @Override public Observable<Objects<Topic>> loadTopics(int page) {
        // Only page varies; the two numbers after it are the same for every request.
        return FairyClient.createApi(context).fetchTopic2(page, 10,100);
    }

    @Override
    public String getCoverCachePath(String coverUrl) {
        // Only builds a path under StorageUtils.getDirPath(4). No file is read or created here.
        return new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(coverUrl)).getAbsolutePath();
    }

    @Override public Drawable getPlaceholderDrawable() {
        // The drawable is read from resources on each call; nothing is cached in this class.
        return ContextCompat.getDrawable(context, R.drawable.g3);
    }

    @Override
    public Observable<List<FreeBookPageDetail>> loadFreeBookPages(String bookFreeRemoteId) {
        return FairyClient.createApi(context).fetchFreeBookPages2(bookFreeRemoteId);
    }

    @Override
    public boolean isLoggedIn() {
        // UserCache is asked on every call, so a login or logout elsewhere shows up on the next
        // check.
        return UserCache.isUserLogin(context);
    }

    @Override
    public Observable<FreeUserBook> loadFreeUserBook(String bookFreeRemoteId) {
        return FairyClient.createApi(context).createFreeUserBooks2(bookFreeRemoteId);
    }

    @Override
    public Observable<List<Level>> loadLevels() {
        return FairyClient.createApi(context).fetchLevels2();
    }

    @Override
    public Observable<List<Course>> loadCourses(String levelId) {
        return FairyClient.createApi(context).fetchCourses(levelId);
    }

    @Override
    public Observable<UserCourse> loadUserCourse(String courseId) {
        // The parameter is named courseId here and freeUserCourseRemoteId in MainModel; the value
        // goes to fetchUserCourse2 unchanged.
        return FairyClient.createApi(context).fetchUserCourse2(courseId);
    }

    @Override
    public void storeUserPreference(String key, String value) {
        // Nothing is saved in this model; the key and value are passed to
        // EventProperties.logUserValue.
        EventProperties.logUserValue(context, key, value);
    }
}
