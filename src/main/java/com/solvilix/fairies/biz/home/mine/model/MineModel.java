/*
 * Data contract for the "mine" screen: a synchronous login check, Rx observables for the family,
 * levels, courses, user course, free video and book records, book pages and score rules, plus two
 * helpers for web pages and video cache paths. Nothing runs until a caller subscribes to the
 * returned observables.
 */
package com.solvilix.fairies.biz.home.mine.model;

import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.model.FreeUserVideoRecord;
import com.solvilix.fairies.common.model.Level;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.model.UserCourse;
import com.solvilix.fairies.common.mvp.SBModelContract;

import java.util.List;

import rx.Observable;

public interface MineModel extends SBModelContract {

    /**
     * Returns at once without an observable, so callers can choose between the login view and the
     * data loads before they subscribe.
     */
    boolean isLoggedIn();

    Observable<Family> getFamily();

    Observable<List<Level>> getLevels();

    /**
     * Takes a family id, so a caller needs the result of getFamily before it can call this.
     */
    Observable<List<Course>> getCourses(String familyId);

    Observable<UserCourse> getUserCourse(String familyId);

    void openWebPage(String url);

    /**
     * Returns only a path string for the given video URL; it does not download or check the file.
     */
    String getVideoCachePath(String videoUrl);

    Observable<List<FreeUserVideoRecord>> getFreeUserVideoRecords();

    Observable<List<FreeUserBookRecord>> getFreeUserBookRecords();

    Observable<List<FreeBookPageDetail>> getFreeBookPageDetails(String bookInfoId);

    Observable<List<ScoreRule>> getScoreRules();
}
