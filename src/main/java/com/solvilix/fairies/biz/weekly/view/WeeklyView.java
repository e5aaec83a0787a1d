/*
 * Lists what the weekly screen's view must do for its WeeklyEventListener: show the task strip,
 * week picker and title; start and stop the download service binding; and open the
 * parent-creation, daily and home screens.
 */
package com.solvilix.fairies.biz.weekly.view;

import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.thiz.activity.TaskInfo;
import com.solvilix.fairies.biz.weekly.adapter.WeeklySpinnerAdapter;
import com.solvilix.fairies.biz.weekly.adapter.WeeklyTaskAdapter;
import com.solvilix.fairies.biz.weekly.presenter.WeeklyEventListener;
import com.solvilix.fairies.common.mvp.MvpView;
import com.solvilix.fairies.common.sync.DownloadTask;

import java.util.List;

public interface WeeklyView extends MvpView<WeeklyEventListener> {

    void showTasks(List<WeeklyTaskAdapter.TaskItem> taskItems);

    void showSpinner(SpinnerData spinnerData);

    void showTitle(String title);

    void startDownload(List<DownloadTask> tasks);

    void unbindDownloadService();

    void openCreateParent();

    void openDaily(TaskInfo taskInfo, WeekDateInfo weekDateInfo);

    void openHome();

    /**
     * Holds the header text for the picker plus the rows handed to WeeklySpinnerAdapter.
     */
    class SpinnerData {
        public String title;
        public List<WeeklySpinnerAdapter.SpinnerItem> items;
    }

}
