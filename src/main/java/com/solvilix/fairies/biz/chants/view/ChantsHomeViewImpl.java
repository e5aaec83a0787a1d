/*
 * View side of the chants home screen: a LoadingRecyclerView fed by a MainAdapter, with clicks,
 * paging and downloads routed to and from a ChantsHomePresenter. The constructor creates the
 * adapter, wires row and card clicks to the presenter and sets up the list. The presenter pushes
 * rows through setItems and addItems. Downloads run in a bound DownloadService: startDownload
 * binds through a new DownloadConnection, which starts the tasks once connected, and stopDownload
 * cancels them and unbinds.
 */
package com.solvilix.fairies.biz.chants.view;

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
import com.solvilix.fairies.biz.chants.activity.ChantsCardPlayActivity;
import com.solvilix.fairies.biz.chants.adapter.MainAdapter;
import com.solvilix.fairies.biz.chants.adapter.model.VideoItem;
import com.solvilix.fairies.biz.chants.bean.ChantsCardItem;
import com.solvilix.fairies.biz.chants.presenter.ChantsHomePresenter;
import com.solvilix.fairies.common.cview.indicator.IndicatorFactory;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.cview.rv.RecyclerListener;
import com.solvilix.fairies.common.cview.rv.DataCallback;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.Topic;
import com.solvilix.fairies.common.mvp.SBMvpView;
import com.solvilix.fairies.common.sync.DownloadCallback;
import com.solvilix.fairies.common.sync.DownloadCallbackStub;
import com.solvilix.fairies.common.sync.DownloadService;
import com.solvilix.fairies.common.sync.DownloadTask;
import com.solvilix.fairies.common.sync.Downloader;
import com.solvilix.fairies.common.utlis.MiniProgramConfig;
import com.solvilix.fairies.common.utlis.MiniProgramJumpHelper;

import java.util.List;

public class ChantsHomeViewImpl extends SBMvpView<ChantsHomePresenter> implements ChantsHomeView {

    private MainAdapter adapter;
    /**
     * Kept so that a data listener given before the list exists can be applied in
     * setupRecyclerView.
     */
    private RecyclerListener listener;
    /**
     * The remote downloader, set while the service is connected and cleared on disconnect or stop;
     * DownloadConnection uses it too.
     */
    private Downloader downloader;
    private DownloadConnection connection;

    @BindView(R.id.hk)
    LoadingRecyclerView mRecyclerView;

    public ChantsHomeViewImpl(Activity activity) {
        super(activity);
        adapter = new MainAdapter(activity);
        adapter.setListener(new MainAdapter.ItemEventListener() {
            @Override
            public void onItemClick(int position) {
                ((ChantsHomePresenter) getPresenter()).onItemClick();
            }

            @Override
            public void onChildClick(int position, int childPosition) {
                // The row is looked up again by its position. Only video rows reach the presenter,
                // with childPosition naming the card inside the row.
                MainAdapter.ItemModel model = adapter.getItem(position);
                if (model instanceof VideoItem) {
                    ((ChantsHomePresenter) getPresenter()).onVideoClick((VideoItem) model, childPosition);
                }
            }
        });
        setupRecyclerView();
    }

    public void setupRecyclerView() {
        this.indicator = IndicatorFactory.create(getActivity());
        ButterKnife.bind(getActivity());
        Activity activity = getActivity();
        // The recycler is read straight from the activity's layout, so the layout must already be
        // set before this view is built; otherwise the lookup returns null and the next call
        // fails.
        mRecyclerView = (LoadingRecyclerView) activity.findViewById(R.id.hk);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        final int spacing = (int) activity.getResources().getDimension(R.dimen.ib);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets spacing above and below it, so two neighbouring rows end up twice
                // the spacing apart. For example, with a spacing of 12 px the gap between rows is
                // 24 px, and the first row sits 12 px below the top.
                outRect.set(0, spacing, 0, spacing);
            }
        };
        mRecyclerView.getView().addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(adapter);
        if (listener != null) {
            mRecyclerView.setListener(listener);
        }
    }

    @Override
    public void setDataListener(DataCallback<Objects<Topic>> callback) {
        listener = callback;
        // Applied at once when the list exists; otherwise it is only stored for setupRecyclerView.
        if (mRecyclerView != null) {
            mRecyclerView.setListener(callback);
        }
    }

    @Override
    public void setItems(List<MainAdapter.ItemModel> items) {
        adapter.setData(items);
    }

    @Override
    public void addItems(List<MainAdapter.ItemModel> items) {
        adapter.addData(items);
    }

    @Override
    public void openCardPlay(ChantsCardItem item) {
        Intent intent = ChantsCardPlayActivity.createIntent(getActivity(), item);
        getActivity().startActivity(intent);
        // The new screen enters with this animation, and the current screen gets no exit
        // animation.
        getActivity().overridePendingTransition(R.anim.o, 0);
    }

    @Override
    public void jumpToMiniProgram() {
        try {
            MiniProgramJumpHelper.jump(getActivity(), MiniProgramConfig.getProgramId(), 0, "/pages/account/login?t=4420");
        } catch (MiniProgramJumpHelper.WXNotInstallException ex) {
            // If the jump helper reports that the required app is missing, the user sees a toast
            // instead of the error propagating.
            showToast("未安装微信");
        }
    }

    @Override
    public void finishLoading() {
        mRecyclerView.finishLoading();
    }

    @Override
    public void startDownload(List<DownloadTask> downloadInfos) {
        // Any earlier download is cancelled and unbound first, so at most one connection is bound
        // at a time.
        stopDownload();
        connection = new DownloadConnection(downloadInfos);
        Intent intent = DownloadService.createIntent(getActivity());
        // Binding is asynchronous: the tasks start only when onServiceConnected runs, possibly
        // after this method returns.
        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void stopDownload() {
        if (connection != null) {
            connection.onServiceDisconnected(null);
            getActivity().unbindService(connection);
            // Clearing the field makes a repeated stopDownload do nothing.
            connection = null;
        }
    }

    private class DownloadConnection implements ServiceConnection {

        private List<DownloadTask> tasks;
        /**
         * The same stub is passed to both start and cancel, so cancel targets the registration
         * that start made.
         */
        private DownloadCallback.Stub callback;

        public DownloadConnection(List<DownloadTask> tasks) {
            callback = new DownloadCallbackStub();
            this.tasks = tasks;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            downloader = Downloader.Stub.asInterface(iBinder);
            // Nothing starts when asInterface gives null. A RemoteException is only printed, and
            // the tasks are not retried.
            if (downloader != null) {
                try {
                    downloader.start(tasks, callback);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the service is lost, not after unbindService, so stopDownload
            // also calls it before unbinding to cancel the download.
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
