/*
 * Lists the user's video records page by page in a two-column grid and opens the free video screen
 * for a tapped card. LoadingRecyclerView asks the listener for pages of 10 from
 * fetchUserVideoRecord2. Each page is mapped on the io scheduler to VideoSeriesItem objects, then
 * stored on the main thread in records and in the adapter together, keeping positions aligned for
 * click handling. Unlike the book list, it needs no intent extras. Paging subscriptions collect in
 * one list that onDestroy unsubscribes.
 */
package com.solvilix.fairies.biz.home.mine.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;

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
import com.solvilix.fairies.common.model.FreeUserVideoRecord;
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

public class MineVideoSeriesDetailActivity extends FairyActivity {

    /**
     * Created in onCreate before loading starts, and receives the paging subscriptions through
     * addSubscription.
     */
    private SubscriptionList subscriptions;
    @BindView(R.id.g_)
    LoadingRecyclerView mLoadingRecyclerView;
    private MineVideoSeriesAdapter adapter;
    /**
     * Server records in display order, parallel to the adapter's items. Clicks read the video from
     * here by position.
     */
    private List<FreeUserVideoRecord> records = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);
        ButterKnife.bind(this);

        subscriptions = new SubscriptionList();
        mLoadingRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Uses the same spacing dimension as the book grid, truncated to int pixels.
        mLoadingRecyclerView.getView().addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.iq)));
        adapter = new MineVideoSeriesAdapter(this);
        mLoadingRecyclerView.setAdapter(adapter);
        mLoadingRecyclerView.setListener(new LoadingListener<Objects<FreeUserVideoRecord>>() {
            @Override
            public int getTotal(Objects<FreeUserVideoRecord> objs) {
                return objs.total;
            }

            @Override
            public int getSize(Objects<FreeUserVideoRecord> objects) {
                return objects.objects.size();
            }

            @Override
            public void onRefresh(final Objects<FreeUserVideoRecord> objs) {
                // A refresh swaps records and adapter data together in the main-thread callback,
                // so both lists hold the same page when it arrives.
                Observable.from(objs.objects)
                        .map(new Func1<FreeUserVideoRecord, MineVideoSeriesAdapter.VideoSeriesItem>() {
                            @Override
                            public MineVideoSeriesAdapter.VideoSeriesItem call(FreeUserVideoRecord videoRecord) {
                                return toVideoItem(videoRecord);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MineVideoSeriesAdapter.VideoSeriesItem>>() {
                            @Override
                            public void call(List<MineVideoSeriesAdapter.VideoSeriesItem> items) {
                                records.clear();
                                records.addAll(objs.objects);
                                adapter.setData(items);
                            }
                        });
            }

            @Override
            public void onLoadMore(final Objects<FreeUserVideoRecord> objs) {
                // Load-more appends to both lists in the same order. After a first page of 10, the
                // next page's videos take positions 10 to 19 in records and in the adapter.
                Observable.from(objs.objects)
                        .map(new Func1<FreeUserVideoRecord, MineVideoSeriesAdapter.VideoSeriesItem>() {
                            @Override
                            public MineVideoSeriesAdapter.VideoSeriesItem call(FreeUserVideoRecord videoRecord) {
                                return toVideoItem(videoRecord);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MineVideoSeriesAdapter.VideoSeriesItem>>() {
                            @Override
                            public void call(List<MineVideoSeriesAdapter.VideoSeriesItem> items) {
                                records.addAll(objs.objects);
                                adapter.addData(items);
                            }
                        });
            }

            @Override
            public void addSubscription(Subscription subscription) {
                subscriptions.add(subscription);
            }

            @Override
            public Observable<Objects<FreeUserVideoRecord>> loadPage(int pageIndex) {
                // Page size is fixed at 10, and pageIndex comes from LoadingRecyclerView.
                return FairyClient.createApi(MineVideoSeriesDetailActivity.this)
                        .fetchUserVideoRecord2(pageIndex, 10);
            }

        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores positions outside records.
                if (position >= 0 && position < records.size()) {
                    // 打开免费视频页面
                    setupViews();
                    FreeVideo freeVideo = records.get(position).video;
                    // FreeVideoActivity takes a BookItem, so the video's fields go into its slots:
                    // id into name, title into text, video URLs into examples and the video name
                    // into translation.
                    BookItem item = new BookItem();
                    item.name = freeVideo.id;
                    item.text = freeVideo.title;
                    item.examples = freeVideo.videoUrls;
                    item.translation = freeVideo.videoName;
                    startActivity(FreeVideoActivity.newIntent(MineVideoSeriesDetailActivity.this, item));
                }
            }
        });

        mLoadingRecyclerView.startLoading();
    }


    /**
     * Runs on the io scheduler during mapping. The cover path joins StorageUtils.getDirPath(4)
     * with the file name MediaFileNames derives from the cover name, and the URL list is kept for
     * ImageLoader.
     */
    private MineVideoSeriesAdapter.VideoSeriesItem toVideoItem(FreeUserVideoRecord record) {
        MineVideoSeriesAdapter.VideoSeriesItem item = new MineVideoSeriesAdapter.VideoSeriesItem();
        item.title = record.video.title;
        item.description = record.video.description;
        item.coverPath = new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(record.video.coverName)).getAbsolutePath();
        item.coverUrls = record.video.coverUrls;
        return item;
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
        // Ends the subscriptions LoadingRecyclerView handed over through addSubscription.
        if (!subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Adds no extras, since onCreate reads none.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, MineVideoSeriesDetailActivity.class);
        return intent;
    }

}
