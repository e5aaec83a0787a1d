/*
 * Declares the data operations the home screen model offers: network loads, returned as rx
 * Observables, for topics, free books, levels and courses. It also covers login state, a cover
 * cache path, a placeholder drawable and a user preference write. MainModelImpl below implements
 * each of them.
 */
package com.solvilix.fairies.biz.home.main.model;

import android.graphics.drawable.Drawable;

import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.util.List;

import rx.Observable;

public interface MainModel extends SBModelContract {

    /**
     * page is the topic page number; MainModelImpl sends it with fixed values for the other
     * request arguments.
     */
    Observable<Objects<Topic>> loadTopics(int page);

    /**
     * 生成封面文件缓存路径
     * @param coverUrl 封面的url
     * @return file path
     */
    String getCoverCachePath(String coverUrl);

    /**
     * 获取封面缺省的drawable
     * @return drawable
     */
    Drawable getPlaceholderDrawable();

    Observable<List<FreeBookPageDetail>> loadFreeBookPages(String bookRemoteId);

    boolean isLoggedIn();

    Observable<FreeUserBook> loadFreeUserBook(String freeBookRemoteId);

    Observable<List<Level>> loadLevels();

    Observable<List<Course>> loadCourses(String levelId);

    Observable<UserCourse> loadUserCourse(String freeUserCourseRemoteId);

    void storeUserPreference(String userCourseInterestKey, String userCourseInterestValue);
}
