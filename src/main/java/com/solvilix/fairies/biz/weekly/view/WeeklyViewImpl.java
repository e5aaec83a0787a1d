/*
 * Implements the weekly screen's view on an Activity with a horizontal task list, a title, a bound
 * download service, and a week picker made of a header TextView that toggles a two-column
 * RecyclerView panel. User actions are filtered here (bounds, locked tasks, disabled or already
 * chosen weeks) and then reported to the WeeklyEventListener. The listener pushes data back
 * through showTasks, showSpinner and showTitle. The header's selected state is the one flag for
 * whether the panel is open.
 */
package com.solvilix.fairies.biz.weekly.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.CreateParentActivity;
import com.solvilix.fairies.biz.analytics.WeekDateInfo;
import com.solvilix.fairies.biz.daily.thiz.activity.DailyActivity;
import com.solvilix.fairies.biz.daily.thiz.activity.TaskInfo;
import com.solvilix.fairies.biz.home.thiz.activity.HomeActivity;
import com.solvilix.fairies.biz.weekly.adapter.WeeklySpinnerAdapter;
import com.solvilix.fairies.biz.weekly.adapter.WeeklyTaskAdapter;
import com.solvilix.fairies.biz.weekly.presenter.WeeklyEventListener;
import com.solvilix.fairies.common.anim.ViewHighlighter;
import com.solvilix.fairies.common.cview.misc.PositionScroller;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.sync.DownloadCallback;
import com.solvilix.fairies.common.sync.DownloadCallbackStub;
import com.solvilix.fairies.common.sync.DownloadService;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.sync.Downloader;

import java.util.List;

public class WeeklyViewImpl extends SBMvpView<WeeklyEventListener> implements WeeklyView {

    @BindView(R.id.ge)
    TextView mTvWeeklySpinner;
    @BindView(R.id.v)
    TextView mTvTitle;
    @BindView(R.id.h8)
    RecyclerView mRvWeeklyTask;
    @BindView(R.id.gd)
    RecyclerView mRvWeeklySpinner;

    private WeeklyTaskAdapter taskAdapter;
    private WeeklySpinnerAdapter spinnerAdapter;
    private ViewHighlighter highlighter;
    private LinearLayoutManager taskLayoutManager;
    private PositionScroller scrollHelper;

    private Downloader downloader;
    private DownloadServiceConnection downloadConnection;

    public WeeklyViewImpl(Activity activity) {
        super(activity);
        // Views are bound from the R.id.f1 root first, because every later statement here uses the
        // bound RecyclerViews.
        ButterKnife.bind(this, activity.findViewById(R.id.f1));
        highlighter = new ViewHighlighter();
        taskLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        // The scroller and the RecyclerView share one layout manager, so scroll requests act on
        // the layout that is shown.
        scrollHelper = new PositionScroller(mRvWeeklyTask, taskLayoutManager);
        mRvWeeklyTask.setLayoutManager(taskLayoutManager);
        taskAdapter = new WeeklyTaskAdapter(activity);
        taskAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions outside the adapter's range are dropped before getItem is reached.
                if (position < 0) return;
                if (position >= taskAdapter.getItemCount()) return;
                playClickSound();
                final WeeklyTaskAdapter.TaskItem taskItem = (WeeklyTaskAdapter.TaskItem) taskAdapter.getItem(position);
                if (taskItem.unlocked) {
                    // The listener may be absent, so each callback is guarded by a null check.
                    if (getListener() != null) getListener().onDayClick(position);
                } else {
                    // A locked card is highlighted instead of opened. findViewByPosition returns
                    // null when that card is not laid out, and the result is passed on as is.
                    final View view = taskLayoutManager.findViewByPosition(position);
                    highlighter.highlight(view);
                    if (getListener() != null) getListener().onNotStarted();
                }
            }
        });
        mRvWeeklyTask.setAdapter(taskAdapter);

        mRvWeeklySpinner.setLayoutManager(new GridLayoutManager(activity, 2));
        spinnerAdapter = new WeeklySpinnerAdapter(activity);
        spinnerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicking the week already selected does nothing, not even closing the panel.
                // With nothing selected this gives -1, which no valid position matches.
                if (spinnerAdapter.findSelectedPosition() == position) return;
                if (position < 0) return;
                if (position >= spinnerAdapter.getItemCount()) return;
                if (!((WeeklySpinnerAdapter.SpinnerItem) spinnerAdapter.getItem(position)).enabled) return;
                // Exactly one item ends up selected. For example, with four weeks and week 1
                // selected, clicking week 3 clears 0, 1 and 2, sets 3 and copies its label into
                // the header.
                for (int i = 0; i < spinnerAdapter.getItemCount(); i++) {
                    WeeklySpinnerAdapter.SpinnerItem item = (WeeklySpinnerAdapter.SpinnerItem) spinnerAdapter.getItem(i);
                    item.selected = (i == position);
                    if (item.selected) {
                        mTvWeeklySpinner.setText(item.label);
                    }
                }
                // Rows can only be clicked while the panel is visible, so this toggle closes it
                // before the adapter redraws and the listener hears of the new week.
                toggleSpinner();
                spinnerAdapter.notifyDataSetChanged();
                playClickSound();
                if (getListener() != null) getListener().onWeekClick(position);
            }
        });
        mRvWeeklySpinner.setAdapter(spinnerAdapter);
    }

    private void toggleSpinner() {
        // The flag is flipped first and then read back, so panel visibility always follows it.
        // INVISIBLE keeps the panel's layout space.
        mTvWeeklySpinner.setSelected(!mTvWeeklySpinner.isSelected());
        mRvWeeklySpinner.setVisibility(mTvWeeklySpinner.isSelected() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void showTasks(List<WeeklyTaskAdapter.TaskItem> taskItems) {
        taskAdapter.setData(taskItems);
        // taskItems must not be null, since size() is read after setData. Only the first selected
        // item is scrolled to, and nothing scrolls when none is selected.
        for (int i = 0; i < taskItems.size(); i++) {
            if (taskItems.get(i).selected) {
                scrollHelper.scrollToPositionSmoothly(i);
                break;
            }
        }
    }

    @Override
    public void showSpinner(SpinnerData spinnerData) {
        mTvWeeklySpinner.setText(spinnerData.title);
        spinnerAdapter.setData(spinnerData.items);
    }

    @Override
    public void showTitle(String title) {
        mTvTitle.setText(title);
    }

    @Override
    public void startDownload(List<DownloadTask> tasks) {
        // Each call makes a new connection carrying its own task list. BIND_AUTO_CREATE starts the
        // service if it is not already running.
        downloadConnection = new DownloadServiceConnection(tasks);
        final Intent intent = DownloadService.createIntent(getActivity());
        getActivity().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindDownloadService() {
        // The null check and the reset let this run more than once, or before any download
        // started, without reaching unbindService.
        if (downloadConnection != null) {
            getActivity().unbindService(downloadConnection);
            downloadConnection = null;
        }
    }

    @Override
    public void openCreateParent() {
        final Activity activity = getActivity();
        activity.startActivity(CreateParentActivity.createIntent(activity, true));
    }

    @Override
    public void openDaily(TaskInfo taskInfo, WeekDateInfo weekDateInfo) {
        Activity activity = getActivity();
        activity.startActivity(DailyActivity.newIntent(activity, taskInfo, weekDateInfo));
    }

    @Override
    public void openHome() {
        final Activity activity = getActivity();
        final Intent intent = HomeActivity.newIntent(activity);
        // setFlags replaces any flags newIntent put on the intent. CLEAR_TOP finishes the
        // activities above an existing HomeActivity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @OnClick(R.id.ge)
    void onWeeklySpinnerClicked() {
        playClickSound();
        toggleSpinner();
    }

    @OnClick(R.id.ff)
    void onBgClicked() {
        // Background clicks only matter while the picker panel is visible, and then they close it.
        if (mRvWeeklySpinner.getVisibility() == View.VISIBLE) {
            playClickSound();
            toggleSpinner();
        }
    }

    @OnClick(R.id.g)
    void onHomeClicked() {
        playClickSound();
        // The home control reports onRetry to the listener rather than calling openHome itself.
        if (getListener() != null) getListener().onRetry();
    }

    private class DownloadServiceConnection implements ServiceConnection {

        private List<DownloadTask> tasks;
        /**
         * Each connection has one callback object, which is passed to both start and cancel.
         */
        private DownloadCallback.Stub callback = new DownloadCallbackStub();

        public DownloadServiceConnection(List<DownloadTask> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // downloader lives on the outer class and holds the proxy from the latest connection.
            // asInterface returns null for a null binder, hence the check.
            downloader = Downloader.Stub.asInterface(service);
            if (downloader != null) {
                try {
                    downloader.start(tasks, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service is lost unexpectedly, not on unbindService, so
            // cancel runs only in that case.
            if (downloader != null) {
                try {
                    downloader.cancel(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                downloader = null;
            }
        }
    }
}
