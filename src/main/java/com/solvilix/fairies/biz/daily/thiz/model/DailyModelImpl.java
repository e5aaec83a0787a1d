/*
 * Builds an API client from the context held by SBMvpModel and calls its user daily task endpoint
 * with the task name.
 */
package com.solvilix.fairies.biz.daily.thiz.model;

import android.content.Context;

import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.mvp.SBMvpModel;

import rx.Observable;

public class DailyModelImpl extends SBMvpModel implements DailyModel {

    public DailyModelImpl(Context context) {
        super(context);
    }

    @Override
    public Observable<UserDailyTask> fetchTask(String taskName) {
        return FairyClient.createApi(context).fetchUserDailyTask2(taskName);
    }
}
