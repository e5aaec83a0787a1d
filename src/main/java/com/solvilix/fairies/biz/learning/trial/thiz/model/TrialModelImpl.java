/*
 * Supplies trial data to the presenter by passing each course or task request to the LearningApi
 * instance for the stored context, and checks network availability through NetworkUtils.
 */
package com.solvilix.fairies.biz.learning.trial.thiz.model;

import android.content.Context;

import com.solvilix.fairies.common.api.service.LearningApi;
import com.solvilix.fairies.common.model.TrialCourse;
import com.solvilix.fairies.common.model.TrialTask;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.NetworkUtils;

import rx.c_2;

public class TrialModelImpl extends SBMvpModel implements TrialModel {

    public TrialModelImpl(Context context) {
        super(context);
    }

    /**
     * Returns the API call for the level as is, with nothing cached or changed here.
     */
    @Override
    public c_2<TrialCourse> fetchCourse(String level) {
        return LearningApi.getInstance(context).fetchTrialCourse(level);
    }

    @Override
    public c_2<TrialTask> fetchTask(String showId) {
        return LearningApi.getInstance(context).fetchTrialTask(showId);
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils.isAvailable(context);
    }

}
