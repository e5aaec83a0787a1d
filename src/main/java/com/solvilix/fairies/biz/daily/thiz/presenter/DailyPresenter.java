/*
 * Contract for the daily-task presenter. setup loads a task for a TaskInfo and week.
 * onActionResult maps a finished screen's code to a stage. onChooseReview handles the
 * continue-or-leave choice.
 */
package com.solvilix.fairies.biz.daily.thiz.presenter;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.thiz.activity.TaskInfo;
import com.solvilix.fairies.biz.daily.thiz.model.DailyModel;
import com.solvilix.fairies.biz.daily.thiz.view.DailyView;
import com.solvilix.fairies.common.mvp.SBViewContract;

public interface DailyPresenter extends SBViewContract<DailyModel, DailyView> {
    void setup(TaskInfo task, WeekDateInfo weekDateInfo);

    void onActionResult(int resultCode);

    void onChooseReview(boolean goOnLearning);
}
