/*
 * Supplies the trial screen's data by delegating with the stored context. Course and task requests
 * go through the shared ApiClient instance, and whether the trial is done is answered by
 * HashUtils.
 */
package com.solvilix.fairies.biz.trial.thiz.model;

import android.content.Context;

import com.solvilix.fairies.common.api.client.ApiClient;
import com.solvilix.fairies.common.model.TrialCourse;
import com.solvilix.fairies.common.model.TrialTask;
import com.solvilix.fairies.common.mvp.SBMvpModel;
import com.solvilix.fairies.common.utlis.HashUtils;

import rx.d_2;

public class TrialModelImpl extends SBMvpModel implements TrialModel {


	public TrialModelImpl(Context context) {
		super(context);
	}


	@Override
	public d_2<TrialCourse> fetchCourse(String code) {
		return ApiClient.getInstance(context).fetchTrialCourse(code);
	}


	@Override
	public boolean isTrialDone() {
		// Returns directly, unlike the two fetch methods.
		return HashUtils.isTrialDone(context);
	}


	@Override
	public d_2<TrialTask> fetchTask(String code) {
		return ApiClient.getInstance(context).fetchTrialTask(code);
	}
}
