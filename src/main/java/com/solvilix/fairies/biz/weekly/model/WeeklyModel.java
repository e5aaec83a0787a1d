/*
 * Declares the data operations the weekly screen relies on: RxJava Observables for the family,
 * course, daily and weekly task data, a network check, and handing week dates on through
 * registerCallback.
 */
package com.solvilix.fairies.biz.weekly.model;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserWeeklyTask;
import com.solvilix.fairies.common.model.UserWeeklyTaskResp;
import com.solvilix.fairies.common.mvp.SBModelContract;

import rx.Observable;

public interface WeeklyModel extends SBModelContract {
    Observable<Family> getFamily();

    Observable<UserWeeklyTaskResp> getUserWeeklyTaskResp(String taskId);

    void registerCallback(WeekDateInfo weekDateInfo);

    Observable<Course> getCourse(String courseId);

    /**
     * Unlike the fetch methods, this answers synchronously.
     */
    boolean isNetworkAvailable();

    Observable<UserDailyTask> getDailyTask(String taskId);

    Observable<UserWeeklyTask> getUserWeeklyTask(String taskId);
}
