/*
 * Shows the videos of one series, identified by the series id and title extras, in a two-column
 * grid that LoadingRecyclerView loads page by page. The listener set in onCreate supplies each
 * page request. onRefresh and onLoadMore map the videos to rows on the computation scheduler, then
 * update the adapter and the parallel videos list together on the main thread. Tapping a row
 * copies fields of the video at that index into a BookItem and opens the player, with no further
 * network call. Subscriptions that the loading view hands over are cancelled in onDestroy.
 */
package com.solvilix.fairies.biz.home.main.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.learning.free.model.BookItem;
import com.solvilix.fairies.biz.learning.free.video.FreeVideoActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;
import com.solvilix.fairies.common.model.FreeVideo;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class MainVideoSeriesDetailActivity extends FairyActivity {

    private String seriesId;
    private String seriesTitle;
    /**
     * Created only after the id check, so it is null if onCreate returned early, and onDestroy
     * guards for that.
     */
    private SubscriptionList subscriptions;
    private MainVideoSeriesDetailAdapter adapter;
    /**
     * Has the same order and length as the adapter rows, so a click position indexes it directly.
     */
    private List<FreeVideo> videos = new ArrayList<>();

    @BindView(R.id.g_)
    LoadingRecyclerView mLoadingRecyclerView;

    @BindView(R.id.v)
    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ah);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            seriesId = intent.getStringExtra("series_id");
            seriesTitle = intent.getStringExtra("series_title");
        }

        // A null or empty id closes the screen and skips all further setup, including creating
        // subscriptions.
        if (TextUtils.isEmpty(seriesId)) {
            finish();
            return;
        }

        mTvTitle.setText(seriesTitle);
        subscriptions = new SubscriptionList();
        mLoadingRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Spacing goes on the inner RecyclerView. The int cast truncates the float dimension to
        // whole pixels.
        mLoadingRecyclerView.getView().addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.iq)));
        adapter = new MainVideoSeriesDetailAdapter(this);
        mLoadingRecyclerView.setAdapter(adapter);
        // getTotal and getSize give the loading view the page's total and its item count. loadPage
        // builds the request for a given offset.
        mLoadingRecyclerView.setListener(new LoadingListener<Objects<FreeVideo>>() {
            @Override
            public int getTotal(Objects<FreeVideo> objects) {
                return objects.total;
            }

            @Override
            public int getSize(Objects<FreeVideo> objects) {
                return objects.objects.size();
            }

            @Override
            public void onLoadMore(final Objects<FreeVideo> page) {
                // Rows are built off the main thread, then toList gathers them into one list that
                // arrives on the main thread in a single callback.
                rx.Observable
                        .from(page.objects)
                        .map(new Func1<FreeVideo, MainVideoSeriesDetailAdapter.SeriesDetailItem>() {
                            @Override
                            public MainVideoSeriesDetailAdapter.SeriesDetailItem call(FreeVideo video) {
                                return toVideoItem(video);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MainVideoSeriesDetailAdapter.SeriesDetailItem>>() {
                            @Override
                            public void call(List<MainVideoSeriesDetailAdapter.SeriesDetailItem> videoSeriesItems) {
                                // The adapter and videos grow together, so position n still names
                                // videos.get(n). Example: after pages of 10 and 4 items, positions
                                // 0 to 13 are valid.
                                adapter.addItems(videoSeriesItems);
                                videos.addAll(page.objects);
                            }
                        });
            }

            @Override
            public void onRefresh(final Objects<FreeVideo> page) {
                rx.Observable
                        .from(page.objects)
                        .map(new Func1<FreeVideo, MainVideoSeriesDetailAdapter.SeriesDetailItem>() {
                            @Override
                            public MainVideoSeriesDetailAdapter.SeriesDetailItem call(FreeVideo video) {
                                return toVideoItem(video);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MainVideoSeriesDetailAdapter.SeriesDetailItem>>() {
                            @Override
                            public void call(List<MainVideoSeriesDetailAdapter.SeriesDetailItem> videoSeriesItems) {
                                // Replaces the rows and videos together. An empty page empties
                                // both.
                                adapter.setItems(videoSeriesItems);
                                videos.clear();
                                videos.addAll(page.objects);
                            }
                        });
            }

            @Override
            public void addSubscription(Subscription subscription) {
                subscriptions.add(subscription);
            }

            @Override
            public Observable<Objects<FreeVideo>> loadPage(int offset) {
                // Requests this series' page at offset, with the fixed 10 passed along.
                return FairyClient
                        .createApi(MainVideoSeriesDetailActivity.this)
                        .fetchFreeVideo2(seriesId, offset, 10);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int adapterPosition) {
                // Ignores -1 and any position beyond the loaded videos.
                if (adapterPosition >= 0 && adapterPosition < videos.size()) {
                    setupViews();
                    FreeVideo video = videos.get(adapterPosition);
                    // The video's fields go into BookItem slots with other names: id into name,
                    // title into text, videoUrls into examples and videoName into translation.
                    BookItem item = new BookItem();
                    item.name = video.id;
                    item.text = video.title;
                    item.examples = video.videoUrls;
                    item.translation = video.videoName;
                    startActivity(FreeVideoActivity.newIntent(MainVideoSeriesDetailActivity.this, item));
                }
            }
        });
        // Comes after setListener, because the first request is built by the listener's loadPage.
        mLoadingRecyclerView.startLoading();
    }

    /**
     * In this row model coverUrl holds the local file path under StorageUtils.getDirPath(4),
     * and imageUrls holds the remote cover URLs.
     */
    private static MainVideoSeriesDetailAdapter.SeriesDetailItem toVideoItem(FreeVideo video) {
        MainVideoSeriesDetailAdapter.SeriesDetailItem ret = new MainVideoSeriesDetailAdapter.SeriesDetailItem();
        ret.title = video.title;
        ret.description = video.description;
        // Only the path string is built here. The file is not checked.
        ret.coverUrl = new File(
                StorageUtils.getDirPath(4),
                MediaFileNames.toFileName(video.coverName)).getAbsolutePath();
        ret.imageUrls = video.coverUrls;
        return ret;
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    @Override
    protected void onDestroy() {
        // Cancels every subscription the loading view registered. It is skipped when onCreate
        // ended early and subscriptions is still null.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * The extra keys must match the ones onCreate reads. A null or empty seriesId makes the screen
     * close at once.
     */
    public static Intent newIntent(Context context, String seriesId, String seriesTitle) {
        Intent intent = new Intent(context, MainVideoSeriesDetailActivity.class);
        intent.putExtra("series_id", seriesId);
        intent.putExtra("series_title", seriesTitle);
        return intent;
    }
}
