/*
 * Backs WeeklyModel with the FairyClient API. Every fetch builds an API object from the context
 * held by SBMvpModel and returns the call's Observable without subscribing, so the caller picks
 * threads and subscribes. The network check and registerCallback do their work directly on the
 * calling thread.
 */
package com.solvilix.fairies.biz.weekly.model;

import android.content.Context;

import com.solvilix.fairies.biz.analytics.EventProperties;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.model.Course;
import com.solvilix.fairies.common.model.Family;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.model.UserWeeklyTask;
import com.solvilix.fairies.common.model.UserWeeklyTaskResp;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.LearningUtil;

import rx.Observable;

public class WeeklyModelImpl extends SBMvpModel implements WeeklyModel {
    public WeeklyModelImpl(Context context) {
        super(context);
    }

    @Override
    public Observable<Family> getFamily() {
        // A new API object is created on each call rather than cached in a field.
        return FairyClient.createApi(context).fetchFamily2();
    }

    @Override
    public Observable<UserWeeklyTaskResp> getUserWeeklyTaskResp(String taskId) {
        return FairyClient.createApi(context).fetchUserWeeklyTasks2(taskId);
    }

    @Override
    public Observable<Course> getCourse(String courseId) {
        return FairyClient.createApi(context).fetchCourseDetail2(courseId);
    }

    @Override
    public boolean isNetworkAvailable() {
        // Delegates to LearningUtil.isWifiConnected, so the result is exactly what that Wi-Fi
        // check reports for this context.
        return LearningUtil.isWifiConnected(context);
    }

    @Override
    public Observable<UserDailyTask> getDailyTask(String taskId) {
        return FairyClient.createApi(context).fetchUserDailyTask2(taskId);
    }

    @Override
    public void registerCallback(WeekDateInfo weekDateInfo) {
        // Passes the week information straight to EventProperties.logWeek with this model's
        // context.
        EventProperties.logWeek(context, weekDateInfo);
    }

    @Override
    public Observable<UserWeeklyTask> getUserWeeklyTask(String taskId) {
        return FairyClient.createApi(context).fetchUserWeeklyTask2(taskId);
    }
}
