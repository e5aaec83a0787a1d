/*
 * Runs the trial screen for its presenter: it shows a title and a horizontal list, passes the
 * tapped item's subtitle to the presenter, and opens the song, book, speak or word screen for a
 * result when the presenter asks. It also binds a download service, and the inner connection
 * starts the given download tasks once the binder arrives. It cancels the callback if the service
 * drops. The outer downloader field is written and cleared only by that connection. ButterKnife
 * binding in the constructor must come before the RecyclerView is configured, because that field
 * is filled by the bind.
 */
package com.solvilix.fairies.biz.learning.trial.thiz.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.common.model.Book;
import com.solvilix.fairies.biz.learning.common.model.LearningBook;
import com.solvilix.fairies.biz.learning.common.speak.SpeakActivity;
import com.solvilix.fairies.biz.learning.common.word.WordActivity;
import com.solvilix.fairies.biz.learning.trial.model.BookItem;
import com.solvilix.fairies.biz.learning.trial.model.SongItem;
import com.solvilix.fairies.biz.learning.trial.book.TrialBookActivity;
import com.solvilix.fairies.biz.learning.trial.song.TrialSongActivity;
import com.solvilix.fairies.biz.learning.trial.thiz.presenter.TrialPresenter2;
import com.solvilix.fairies.biz.learning.trial.thiz.adapter.TrialAdapter;
import com.solvilix.fairies.common.cview.rv.adapter.RvAdapter;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.sync.DownloadCallback;
import com.solvilix.fairies.common.sync.DownloadCallbackStub;
import com.solvilix.fairies.common.sync.DownloadService;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.sync.Downloader;

import java.util.List;

public class TrialViewImpl extends SBMvpView<TrialPresenter2> implements TrialView {
    @Bind(R.id.cr) TextView mTvTitle;
    @Bind(R.id.ec) RecyclerView mRecyclerView;

    private TrialAdapter adapter;
    private DownloadServiceConnection serviceConnection;
    private Downloader downloader;

    public TrialViewImpl(Activity activity) {
        super(activity);
        // Binding runs against the container found by id, so both bound views must sit inside it,
        // or the bind fails.
        ButterKnife.bind(this, activity.findViewById(R.id.eb));
        adapter = new TrialAdapter(activity);
        adapter.setOnItemClickListener(new RvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                TrialViewImpl.this.onItemClick(position);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(adapter);
    }

    private void onItemClick(int position) {
        // Positions outside the adapter are ignored; with 3 items, position 3 or -1 returns before
        // anything is shown.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        TrialAdapter.TrialItem item = (TrialAdapter.TrialItem) adapter.getItem(position);
        // The loading indicator goes up before the presenter hears of the choice, and it still
        // goes up when no presenter is attached.
        showLoading();
        if (getPresenter() != null) {
            getPresenter().onItemSelected(item.subtitle);
        }
    }

    @OnClick(R.id.dt) void onReturnClicked() {
        getActivity().onBackPressed();
    }

    @Override public void setData(TrialViewState data) {
        adapter.setItems(data.items);
        mTvTitle.setText(data.title);
    }

    @Override public void startSong(SongItem item, int requestCode) {
        Activity activity = getActivity();
        activity.startActivityForResult(TrialSongActivity.createIntent(activity, item), requestCode);
    }

    @Override public void startBook(List<BookItem> bookItem, int requestCode) {
        Activity activity = getActivity();
        activity.startActivityForResult(TrialBookActivity.newIntent(activity, bookItem), requestCode);
    }

    /**
     * The tasks are held by the connection and sent only when onServiceConnected runs later, not
     * during this call.
     */
    @Override public void bindDownloadService(List<DownloadTask> tasks) {
        serviceConnection = new DownloadServiceConnection(tasks);
        Intent intent = DownloadService.createIntent(getActivity());
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Nothing happens when no connection is held, and clearing the field turns a second call into
     * a no-op.
     */
    @Override public void unbindDownloadService() {
        if (serviceConnection != null) {
            getActivity().unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override public void startSpeak(LearningBook book, int requestCode) {
        Activity activity = getActivity();
        activity.startActivityForResult(
            SpeakActivity.createIntent(activity, book, null), requestCode);
    }

    @Override public void startWord(Book book, int requestCode) {
        Activity activity = getActivity();
        activity.startActivityForResult(WordActivity.newIntent(activity, book, null), requestCode);
    }

    // 连接下载服务后开始下载任务，断开时取消回调
    private class DownloadServiceConnection implements ServiceConnection {
        /**
         * The list is passed to the service as is, once the binder is available.
         */
        private List<DownloadTask> tasks;
        /**
         * One callback per connection, so the object given to start is the same one later given to
         * cancel.
         */
        private DownloadCallback.Stub callback = new DownloadCallbackStub();

        public DownloadServiceConnection(List<DownloadTask> tasks) {
            this.tasks = tasks;
        }

        @Override public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns null for a null binder, and in that case no download is started.
            downloader = Downloader.Stub.asInterface(service);
            if (downloader != null) {
                try {
                    downloader.start(tasks, callback);
                } catch (RemoteException e) {
                    // A remote failure is only printed, and the tasks are not retried.
                    e.printStackTrace();
                }
            }
        }

        @Override public void onServiceDisconnected(ComponentName name) {
            if (downloader != null) {
                try {
                    downloader.cancel(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Cleared so a later disconnect does not cancel through a dead binder.
                downloader = null;
            }
        }
    }
}
