/*
 * Renders the chants home screen: a loading recycler list of mixed rows from MainAdapter, a header
 * with the user's avatar and name, a login dialog and a bound download service. The presenter
 * pushes rows in through setItems and appendItems, and row clicks go back to it through
 * getListener, routed by row type. Download tasks travel through an inner ServiceConnection, which
 * starts them once the service connects. The header, the login dialog and the first-launch flag in
 * UserCache all share the refreshUserInfo path.
 */
package com.solvilix.fairies.biz.chants.home.view;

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
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.chants.home.adapter.ChantsVideoAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.home.adapter.item.BannerItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.BookItem;
import com.solvilix.fairies.biz.chants.home.adapter.item.VideoItem;
import com.solvilix.fairies.biz.chants.home.callback.ChantsListener;
import com.solvilix.fairies.biz.chants.home.dialog.UserInfoDialog;
import com.solvilix.fairies.biz.chants.videoplay.ChantsCardPlayActivity;
import com.solvilix.fairies.biz.chants.videoplay.model.CardPlayParams;
import com.solvilix.fairies.biz.chants.worklist.ChantsWorkListActivity;
import com.solvilix.fairies.biz.chants.workshow.SpeakWorkShowActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.cview.rv.BaseLoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.d.ImageLoader;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.model.ChantsHomeWrapper;
import com.solvilix.fairies.common.model.Child;
import com.solvilix.fairies.common.model.User;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.sync.DownloadCallback;
import com.solvilix.fairies.common.sync.DownloadCallbackStub;
import com.solvilix.fairies.common.sync.DownloadService;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.sync.Downloader;
import com.solvilix.fairies.common.utlis.UrlDispatcher;
import com.solvilix.fairies.common.cview.indicator.LoadingIndicator;

import java.util.List;

public class ChantsHomeViewImpl extends SBMvpView<ChantsListener> implements ChantsHomeView {

    @BindView(R.id.j9)
    LoadingRecyclerView mRecyclerView;

    @BindView(R.id.j7)
    ImageView mIvUserAvatar;

    @BindView(R.id.j8)
    TextView mTvUsername;

    @BindView(R.id.j6)
    View mVUserInfo;

    private MainAdapter adapter;

    /**
     * Set only while the download service is connected; null before the first connection and after
     * onServiceDisconnected.
     */
    private Downloader downloader;

    /**
     * Non-null from the first startDownload until unbindDownloadService; whether it is set decides
     * if startDownload binds or reuses the binding.
     */
    private DownloadConnection connection;

    /**
     * Result of bindService; unbindDownloadService only unbinds when this is true.
     */
    private boolean bound = false;

    private RequestManager requestManager;

    /**
     * Holds the most recently created dialog; it is replaced on each showLoginDialog call and used
     * by showLoginError.
     */
    private UserInfoDialog loginDialog;

    /**
     * Kept so that initViews can attach a listener that is already stored when the list is set up.
     */
    private BaseLoadingListener listener;

    public ChantsHomeViewImpl(Activity a) {
        super(a);
        requestManager = Glide.with(a);
        adapter = new MainAdapter(a);
        // Each handler looks the row up by its adapter position and forwards it only if it has the
        // expected row type; clicks on other row types are dropped.
        adapter.setItemEventListener(new MainAdapter.ItemEventListener() {
            @Override
            public void onItemChildClick(int groupPosition, int childPosition) {
                // groupPosition is the row's index in the adapter; childPosition, the position
                // inside that row, is passed on unchanged.
                MainAdapter.ItemModel item = (MainAdapter.ItemModel) adapter.getItem(groupPosition);
                if (item instanceof VideoItem) {
                    getListener().onVideoItemClick((VideoItem) item, childPosition);
                }

            }

            @Override
            public void onItemClick(int position) {
                // The banner row is second, or first when no topic row was built.
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    MainAdapter.ItemModel item = (MainAdapter.ItemModel) adapter.getItem(i);
                    if (item instanceof BannerItem) {
                        getListener().onBannerItemClick((BannerItem) item, position);
                    }
                }
            }

            @Override
            public void onBookChildClick(int groupPosition, int childPosition) {
                MainAdapter.ItemModel item = (MainAdapter.ItemModel) adapter.getItem(groupPosition);
                if (item instanceof BookItem) {
                    getListener().onBookItemClick((BookItem) item, childPosition);
                }
            }
        });
        initViews();
    }

    private void initViews() {
        indicator = LoadingIndicator.fromActivity(getActivity());
        ButterKnife.bind(this, getActivity());
        final Activity a = getActivity();
        // Looks the list up again from the activity, replacing the value bound just above.
        mRecyclerView = (LoadingRecyclerView) a.findViewById(R.id.j9);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(a));
        // getDimension returns pixels as a float, and the cast drops the fraction, e.g. 12.75
        // becomes 12.
        final int padding = (int) a.getResources().getDimension(R.dimen.ib);
        mRecyclerView.getView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets the same top and bottom inset, so two adjacent rows end up twice
                // the padding apart, e.g. 24 px for a 12 px dimension.
                outRect.set(0, padding, 0, padding);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // A listener already stored at this point is attached here; setListener attaches one
        // supplied later.
        if (listener != null) {
            mRecyclerView.setListener(listener);
        }
        mVUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-in users open their work list; everyone else gets the login dialog.
                if (UserCache.isUserLogin(getActivity())) {
                    openWorkList();
                } else {
                    showLoginDialog();
                }
            }
        });
        // The first-enter flag is cleared right after the dialog is shown, so the automatic login
        // prompt appears on the first launch only; later launches just fill the header from the
        // cache.
        if (UserCache.getIsFirstEnter(getActivity())) {
            showLoginDialog();
            UserCache.setIsFirstEnter(getActivity(), false);
        } else {
            refreshUserInfo();
        }
    }

    @Override
    public void setListener(LoadingListener<ChantsHomeWrapper> listener) {
        this.listener = listener;
        // When the recycler reference is null the listener is only stored, not attached.
        if (mRecyclerView != null) {
            mRecyclerView.setListener(listener);
        }
    }

    @Override
    public void setItems(List<MainAdapter.ItemModel> topics) {
        adapter.setItems(topics);
    }

    /**
     * Marks the video with the given key as unlocked and refreshes the row holding it.
     */
    @Override
    public void removeVideo(String videoKey) {
        // pos stays -1 unless a key matches, and isFind carries the inner break out to the outer
        // row loop.
        int pos = -1;
        boolean isFind = false;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            MainAdapter.ItemModel item = (MainAdapter.ItemModel) adapter.getItem(i);
            if (item instanceof VideoItem) {
                List<ChantsVideoAdapter.VideoItem> items = ((VideoItem) item).videos;
                for (ChantsVideoAdapter.VideoItem videoItem : items) {
                    // The search stops at the first video with this key; e.g. a match in row 3
                    // sets pos to 3, and only row 3 is refreshed.
                    if (videoItem.key.equals(videoKey)) {
                        isFind = true;
                        videoItem.locked = false;
                        pos = i;
                        break;
                    }
                }
            }
            if (isFind) {
                break;
            }
        }
        // Nothing is refreshed when no row holds the key.
        if (pos != -1) {
            adapter.refreshItem(pos);
        }
    }

    @Override
    public void appendItems(List<MainAdapter.ItemModel> topics) {
        adapter.appendItems(topics);
    }

    @Override
    public void startCardPlay(CardPlayParams params) {
        getActivity().startActivity(ChantsCardPlayActivity.newIntent(getActivity(), params));
        // Called straight after startActivity so that it applies to that transition: the entering
        // screen uses the given animation and the leaving one uses none.
        getActivity().overridePendingTransition(R.anim.o, 0);
    }

    @Override
    public void openUrl(String msg) {
        // The host activity must be a FairyActivity, or this cast throws ClassCastException.
        UrlDispatcher.openUrl((FairyActivity) getActivity(), msg);
    }

    @Override
    public void startWorkShow(String workId) {
        getActivity().startActivity(SpeakWorkShowActivity.newIntent(getActivity(), workId, false));
    }

    private void openWorkList() {
        getActivity().startActivity(ChantsWorkListActivity.newIntent(getActivity()));
    }

    @Override
    public void hideLoading() {
        mRecyclerView.startLoading();
    }

    /**
     * Holds the first batch of tasks until the service connects and then starts them with its own
     * callback stub; later batches go through restartDownload on the same connection.
     */
    private class DownloadConnection implements ServiceConnection {

        private List<DownloadTask> tasks;

        private DownloadCallback.Stub callback = new DownloadCallbackStub();

        public DownloadConnection(List<DownloadTask> tasks) {
            this.tasks = tasks;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Turns the binder into the Downloader interface; restartDownload and the disconnect
            // handler both depend on this stored field.
            downloader = Downloader.Stub.asInterface(iBinder);
            if (downloader != null) {
                try {
                    // A RemoteException from the service is only logged, and the batch is not
                    // retried.
                    downloader.start(tasks, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cancels with this connection's callback and clears downloader, so restartDownload
            // stops issuing calls.
            if (downloader != null) {
                try {
                    downloader.cancel(callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                downloader = null;
            }
        }

        public void restartDownload(List<DownloadTask> tasks) {
            // Does nothing while not connected; each restart passes a fresh callback stub.
            if (downloader != null) {
                try {
                    DownloadCallbackStub stub = new DownloadCallbackStub();
                    downloader.start(tasks, stub);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void startDownload(List<DownloadTask> task) {
        // The first call binds with BIND_AUTO_CREATE, which creates the service if needed, and the
        // tasks start in onServiceConnected. Later calls, while the connection is kept, restart
        // through the existing binding.
        if (connection == null) {
            connection = new DownloadConnection(task);
            Intent intent = DownloadService.createIntent(getActivity());
            this.bound = getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else {
            connection.restartDownload(task);
        }
    }

    @Override
    public void unbindDownloadService() {
        // Needs both a connection and a successful bind; clearing both lets the next startDownload
        // bind afresh.
        if (connection != null && bound) {
            getActivity().unbindService(connection);
            connection = null;
            bound = false;
        }
    }

    @Override
    public void refreshUserInfo() {
        // There are three outcomes. A logged-out user gets the default avatar and a fixed label. A
        // logged-in user with a family child gets the child's first avatar URL (or the default
        // image if that list is empty) and the child's nickname. Otherwise the user's own avatar
        // and nickname are shown.
        if (!UserCache.isUserLogin(getActivity())) {
            mIvUserAvatar.setImageResource(R.drawable.i9);
            mTvUsername.setText("未登录");
        } else {
            User user = UserCache.user(getActivity());
            if (user.family != null) {
                Child child = user.family.getChild();
                if (child != null) {
                    if (child.avatarUrls.isEmpty()) {
                        mIvUserAvatar.setImageResource(R.drawable.i9);
                    } else {
                        ImageLoader.with(requestManager).load("", child.avatarUrls.get(0)).into(mIvUserAvatar)
                                .start();
                    }
                    mTvUsername.setText(child.nickname);
                    // Returning here keeps the user's own avatar and name from overwriting the
                    // child's.
                    return;
                }
            }
            ImageLoader.with(requestManager).load("", user.avatarUrls).into(mIvUserAvatar).start();
            mTvUsername.setText(user.nickname);
        }
    }

    public void showLoginDialog() {
        // A new dialog is built on every call and replaces the stored one.
        loginDialog = new UserInfoDialog((FairyActivity) getActivity(), new UserInfoDialog.Callback() {
            @Override
            public void onComplete() {
                // On success the header is refreshed from the cache before the dialog is closed.
                refreshUserInfo();
                loginDialog.cancel();
            }

            @Override
            public void onError(String s) {
                // A failure shows a toast with the received message appended to a fixed prefix.
                showToast2("登录失败" + s);
            }

            @Override
            public void onCancel() {

            }
        });
        loginDialog.show();
    }

    @Override
    public void showLoginError(String msg) {
        // Forwards to the dialog from the last showLoginDialog call; loginDialog is only assigned
        // there, so that call must have happened first.
        loginDialog.fetchUserFamily(msg);
    }
}
