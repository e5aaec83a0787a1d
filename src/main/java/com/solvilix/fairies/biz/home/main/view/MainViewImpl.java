/*
 * Shows the home list and turns user actions into listener calls or new screens. The constructor
 * builds the MainAdapter and a click listener that checks each position and row type before
 * calling the MainEventListener, so items can be set before any view exists. initView later binds
 * the LoadingRecyclerView, adds spacing, and attaches the adapter and any load-more listener
 * already stored. The open methods start activities. bindDownloadService binds DownloadService
 * through a connection that starts the given tasks once connected.
 */
package com.solvilix.fairies.biz.home.main.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.account.LoginActivity;
import com.solvilix.fairies.biz.home.main.adapter.MainAdapter;
import com.solvilix.fairies.biz.home.main.adapter.item.BookItem;
import com.solvilix.fairies.biz.home.main.adapter.item.VideoItem;
import com.solvilix.fairies.biz.home.main.detail.MainBookSeriesDetailActivity;
import com.solvilix.fairies.biz.home.main.detail.MainVideoSeriesDetailActivity;
import com.solvilix.fairies.biz.home.main.presenter.MainEventListener;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.biz.learning.free.video.FreeVideoActivity;
import com.solvilix.fairies.biz.misc.activity.SolvilixWebPageActivity;
import com.solvilix.fairies.biz.weekly.WeeklyActivity;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;
import com.solvilix.fairies.common.cview.rv.BaseLoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.sync.DownloadCallback;
import com.solvilix.fairies.common.sync.DownloadCallbackStub;
import com.solvilix.fairies.common.sync.DownloadService;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.sync.Downloader;

import java.util.List;

public class MainViewImpl extends SBMvpView<MainEventListener> implements MainView {

    /**
     * This stays null until initView runs ButterKnife.bind; MainViewImpl_ViewBinding sets it and
     * clears it.
     */
    @BindView(R.id.g_) LoadingRecyclerView mRecyclerView;

    private MainAdapter adapter;
    /**
     * Kept so that a load-more listener given before initView can still be attached to the list
     * once the list exists.
     */
    private BaseLoadingListener listener;
    /**
     * Set when the service connects and cleared when it disconnects; null while no service is
     * connected.
     */
    private Downloader downloader;

    /**
     * Non-null only between bindDownloadService and unbindDownloadService; unbindDownloadService
     * uses it to tell whether a binding exists.
     */
    private DownloadServiceConnection downloadConnection;

    public MainViewImpl(Activity activity) {
        super(activity);
        adapter = new MainAdapter(activity);
        adapter.setListener(new MainAdapter.ItemListener() {
            @Override
            public void onBookItemClick(int pos, int coverIndex) {
                // playClickSound runs before the position check, so it also runs for clicks that
                // are then dropped.
                playClickSound();
                // Positions outside 0 to getItemCount()-1 are dropped without a listener call;
                // with 5 items, pos -1 and pos 5 both return here.
                if (pos < 0 || pos >= adapter.getItemCount())
                    return;
                MainAdapter.Item item = adapter.getItem(pos);
                // A row at that position that is not a BookItem is ignored, so the listener only
                // gets book rows here.
                if (item instanceof BookItem) {
                    if (getListener() != null) {
                        getListener().onBookClick((BookItem) item, coverIndex);
                    }
                }
            }

            @Override
            public void onVideoItemClick(int pos, int coverIndex) {
                playClickSound();
                if (pos < 0 || pos >= adapter.getItemCount())
                    return;
                MainAdapter.Item item = adapter.getItem(pos);
                if (item instanceof VideoItem) {
                    if (getListener() != null) {
                        getListener().onVideoClick((VideoItem) item, coverIndex);
                    }
                }
            }

            @Override
            public void onBookMoreClick(int pos) {
                playClickSound();
                if (pos < 0 || pos >= adapter.getItemCount())
                    return;
                MainAdapter.Item item = adapter.getItem(pos);
                if (item instanceof BookItem) {
                    if (getListener() != null) {
                        // A more click on a book row calls startCardPlay on the listener.
                        getListener().startCardPlay((BookItem) item);
                    }
                }
            }

            @Override
            public void onVideoMoreClick(int pos) {
                playClickSound();
                if (pos < 0 || pos >= adapter.getItemCount())
                    return;
                MainAdapter.Item item = adapter.getItem(pos);
                if (item instanceof VideoItem) {
                    if (getListener() != null) {
                        getListener().onVideoMoreClick((VideoItem) item);
                    }
                }
            }

            @Override
            public void onCourseClick(int pos) {
                // pos is neither used nor checked here, so every course click reaches
                // onCourseMoreClick.
                playClickSound();
                if (getListener() != null) {
                    getListener().onCourseMoreClick();
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        // indicator is not declared in this class; it is set from the same root view as the list.
        indicator = LoadingIndicator.from(view);
        // This must run before the lines below, because they use mRecyclerView.
        ButterKnife.bind(this, view);
        final Activity activity = getActivity();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // getDimension returns pixels as a float and the cast drops the fraction, so 12.75 becomes
        // 12.
        final int offset = (int) activity.getResources().getDimension(R.dimen.ib);
        mRecyclerView.getView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // This overwrites what super set: no space at the sides and offset above and below
                // each row, so two neighbouring rows sit 2 × offset apart.
                outRect.set(0, offset, 0, offset);
            }
        });
        mRecyclerView.setAdapter(this.adapter);
        // Attaches a listener that setLoadMoreListener stored before the view existed.
        if (listener != null) {
            mRecyclerView.setListener(listener);
        }
    }

    @Override
    public void setItems(List<MainAdapter.Item> items) {
        adapter.setItems(items);
    }

    @Override
    public void setLoadMoreListener(LoadingListener<Objects<Topic>> listener) {
        this.listener = listener;
        // If the view is already bound, the listener is applied now; otherwise initView applies it
        // from the field.
        if (mRecyclerView != null) {
            mRecyclerView.setListener(listener);
        }
    }

    @Override
    public void startLoading() {
        // mRecyclerView is null until initView has run, so this throws NullPointerException if
        // called first.
        this.mRecyclerView.startLoading();
    }

    @Override
    public void addItems(List<MainAdapter.Item> items) {
        adapter.addItems(items);
    }

    @Override
    public void startCardPlay(com.solvilix.fairies.biz.learning.free.model.BookItem bookItem) {
        // The parameter is fully qualified because the imported BookItem is the adapter row type,
        // not this one.
        Activity activity = getActivity();
        activity.startActivity(FreeVideoActivity.newIntent(activity, bookItem));
        // Called right after startActivity so the two animations apply to this transition.
        activity.overridePendingTransition(R.anim.o, R.anim.p);
    }

    @Override
    public void openFreeBook(ReviewFreeBook reviewFreeBook) {
        final Activity activity = getActivity();
        activity.startActivity(FreeBookActivity.createIntent(activity, reviewFreeBook));
    }

    @Override
    public void openVideoSeries(String videoSeriseId, String videoSeriesTitle) {
        final Activity activity = getActivity();
        activity.startActivity(MainVideoSeriesDetailActivity.newIntent(activity, videoSeriseId, videoSeriesTitle));
    }

    @Override
    public void openBookSeries(String bookSeriseId, String bookSeriesTitle) {
        final Activity activity = getActivity();
        activity.startActivity(MainBookSeriesDetailActivity.newIntent(activity, bookSeriseId, bookSeriesTitle));
    }

    @Override
    public void openWeeklyPage(String weeklyId) {
        final Activity activity = getActivity();
        activity.startActivity(WeeklyActivity.createIntent(activity, weeklyId));
    }

    @Override
    public void openCourseIntro(String courseId) {
        final Activity activity = getActivity();
        // courseId goes into the path as given; a courseId of 42 gives a path ending in
        // course/42/intro.
        activity.startActivity(
                SolvilixWebPageActivity.newIntent(activity,
                        String.format("https://www.learning.example/course/%s/intro", courseId)));
    }

    @Override
    public void openLogin() {
        Activity activity = getActivity();
        activity.startActivity(LoginActivity.createIntent(activity));
    }

    @Override
    public void bindDownloadService(List<DownloadTask> tasks) {
        // Any earlier binding is dropped first, so repeated calls leave only one connection, which
        // carries the latest tasks.
        unbindDownloadService();
        downloadConnection = new DownloadServiceConnection(tasks);
        final Intent intent = DownloadService.createIntent(getActivity());
        // BIND_AUTO_CREATE creates the service if needed; the tasks start later, in
        // onServiceConnected, not during this call.
        getActivity().bindService(intent, downloadConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unbindDownloadService() {
        // The null check makes a repeat call do nothing, since unbindService throws
        // IllegalArgumentException for a connection that is not bound.
        if (downloadConnection != null) {
            getActivity().unbindService(downloadConnection);
            // downloader is left as it is; only onServiceDisconnected clears it.
            downloadConnection = null;
        }
    }

    /**
     * An inner class, so its callbacks can write the outer downloader field; each
     * bindDownloadService call makes a new instance.
     */
    private class DownloadServiceConnection implements ServiceConnection {

        private List<DownloadTask> tasks;
        /**
         * The same callback instance is given to start and later to cancel.
         */
        private DownloadCallback.Stub callback = new DownloadCallbackStub();

        public DownloadServiceConnection(List<DownloadTask> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // asInterface returns null when the binder is null, and then nothing is started.
            downloader = Downloader.Stub.asInterface(service);
            if (downloader != null) {
                try {
                    downloader.start(tasks, callback);
                } catch (RemoteException e) {
                    // A failed start is only printed; the tasks are not retried.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the connection to the service is lost, not on unbindService.
            if (downloader != null) {
                try {
                    downloader.cancel(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // This runs even when cancel throws, since the catch falls through to here.
                downloader = null;
            }
        }
    }
}
