/*
 * Model contract for fetching the user's daily task of a given kind as an Rx Observable.
 */
package com.solvilix.fairies.biz.daily.thiz.model;

import com.solvilix.fairies.common.model.UserDailyTask;
import com.solvilix.fairies.common.mvp.SBModelContract;

import rx.Observable;

public interface DailyModel extends SBModelContract {
    Observable<UserDailyTask> fetchTask(String taskType);
}
