/*
 * Lists the user's book records page by page in a two-column grid and opens a book's reading
 * screen when a card is tapped. The launching intent must carry the score rules as JSON under
 * "score_rules", as createIntent writes them; without them the activity finishes at once.
 * LoadingRecyclerView asks the listener for pages of 10 from fetchUserBookRecord2. Each page is
 * mapped on the io scheduler to BookSeriesItem objects, then stored on the main thread in records
 * and in the adapter together, so a tapped position indexes the same record in both. Paging
 * subscriptions collect in one list that onDestroy unsubscribes.
 */
package com.solvilix.fairies.biz.home.mine.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.home.main.presenter.MainPresenterImpl;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.FreeBook;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.FreeUserBookRecord;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.model.ScoreRule;
import com.solvilix.fairies.common.utlis.ActivityUtils;
import com.solvilix.fairies.common.utlis.LearningUtil;
import com.solvilix.fairies.common.utlis.StorageUtils;
import com.solvilix.tools.media.utils.MediaFileNames;
import com.trello.rxlifecycle.ActivityEvent;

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

public class MineBookSeriesDetailActivity extends FairyActivity {

    /**
     * Collects the paging subscriptions handed over through addSubscription. It is created only
     * after the score rules check passes, which is why onDestroy checks it for null.
     */
    private SubscriptionList subscriptions;
    @BindView(R.id.g_)
    LoadingRecyclerView mLoadingRecyclerView;
    private MineBookSeriesAdapter adapter;
    /**
     * Server records in display order, parallel to the adapter's items. Click handling reads the
     * book and the user book from here by position.
     */
    private List<FreeUserBookRecord> records = new ArrayList<>();
    /**
     * Parsed from the intent. toBookItem needs them to turn an average score into a star count.
     */
    private List<ScoreRule> scoreRules; //必须


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // With no intent at all, scoreRules stays null and the check below finishes the activity.
        if (intent != null) {
            String extras = intent.getStringExtra("score_rules");
            if (TextUtils.isEmpty(extras)) {
                finish();
                return;
            }
            scoreRules = Model.fromJsonToList(extras, ScoreRule.class);
        }

        // Covers both a missing intent and a parse that returns null.
        if (scoreRules == null) {
            finish();
            return;
        }

        subscriptions = new SubscriptionList();
        mLoadingRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Card spacing comes from the iq dimension, truncated from float to int pixels.
        mLoadingRecyclerView.getView().addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.iq)));
        adapter = new MineBookSeriesAdapter(this);
        mLoadingRecyclerView.setAdapter(adapter);
        mLoadingRecyclerView.setListener(new LoadingListener<Objects<FreeUserBookRecord>>() {
            @Override
            public int getTotal(Objects<FreeUserBookRecord> objs) {
                return objs.total;
            }

            @Override
            public int getSize(Objects<FreeUserBookRecord> objects) {
                return objects.objects.size();
            }

            @Override
            public void onRefresh(final Objects<FreeUserBookRecord> objs) {
                // A refresh replaces everything. Records and adapter data are both reset in the
                // main-thread callback, not before, so the two lists never disagree while the
                // mapping runs.
                Observable.from(objs.objects)
                        .map(new Func1<FreeUserBookRecord, MineBookSeriesAdapter.BookSeriesItem>() {
                            @Override
                            public MineBookSeriesAdapter.BookSeriesItem call(FreeUserBookRecord userBookRecord) {
                                return toBookItem(userBookRecord);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MineBookSeriesAdapter.BookSeriesItem>>() {
                            @Override
                            public void call(List<MineBookSeriesAdapter.BookSeriesItem> items) {
                                records.clear();
                                records.addAll(objs.objects);
                                adapter.setData(items);
                            }
                        });
            }

            @Override
            public void onLoadMore(final Objects<FreeUserBookRecord> objs) {
                // Load-more appends to both lists in the same order, keeping positions aligned.
                // With 10 cards shown and a second page of 10, the new cards take positions 10 to
                // 19 in records and in the adapter.
                Observable.from(objs.objects)
                        .map(new Func1<FreeUserBookRecord, MineBookSeriesAdapter.BookSeriesItem>() {
                            @Override
                            public MineBookSeriesAdapter.BookSeriesItem call(FreeUserBookRecord userBookRecord) {
                                return toBookItem(userBookRecord);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MineBookSeriesAdapter.BookSeriesItem>>() {
                            @Override
                            public void call(List<MineBookSeriesAdapter.BookSeriesItem> items) {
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
            public Observable<Objects<FreeUserBookRecord>> loadPage(int pageIndex) {
                // Page size is fixed at 10, and pageIndex comes from LoadingRecyclerView.
                return FairyClient.createApi(MineBookSeriesDetailActivity.this)
                        .fetchUserBookRecord2(pageIndex, 10);
            }

        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Ignores a position that records does not cover.
                if (position >= 0 && position < records.size()) {
                    setupViews();
                    // The loading indicator shown here is dismissed in both the success and the
                    // failure callback.
                    showDefaultLoading();
                    // Held in final locals so the async callbacks use the tapped record even if
                    // records changes before the pages arrive.
                    final FreeBook freeBook = records.get(position).book;
                    final FreeUserBook userBook = records.get(position).userBook;
                    // Opens the book like the main page does, with the user book of this record.
                    FairyClient.createApi(MineBookSeriesDetailActivity.this)
                            .fetchFreeBookPages2(freeBook.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new SBRespHandler<List<FreeBookPageDetail>>() {
                                // bindUntilEvent ends the request when the activity is destroyed,
                                // so these callbacks do not run on a destroyed activity.
                                @Override
                                public void onSuccess(List<FreeBookPageDetail> pages) {
                                    dismissLoadingDialog();
                                    // buildReview combines the book, this record's user book and
                                    // the fetched pages into what FreeBookActivity opens.
                                    startActivity(FreeBookActivity.createIntent(MineBookSeriesDetailActivity.this,
                                            MainPresenterImpl.buildReview(freeBook, userBook, pages)));
                                }

                                @Override
                                public void onFailure(RespException error) {
                                    dismissLoadingDialog();
                                    showToast(error.getMessage());
                                }
                            });
                }
            }
        });

        mLoadingRecyclerView.startLoading();
    }


    /**
     * Runs on the io scheduler during mapping. The cover path joins the directory from
     * StorageUtils.getDirPath(4) with the file name MediaFileNames derives from the cover name,
     * and the stars come from the score rules applied to the user book's average score.
     */
    private MineBookSeriesAdapter.BookSeriesItem toBookItem(FreeUserBookRecord record) {
        MineBookSeriesAdapter.BookSeriesItem item = new MineBookSeriesAdapter.BookSeriesItem();
        item.title = record.book.title;
        item.description = record.book.description;
        item.coverPath = new File(StorageUtils.getDirPath(4), MediaFileNames.toFileName(record.book.coverName)).getAbsolutePath();
        item.coverUrls = record.book.coverUrls;
        item.rating = LearningUtil.starsForScore(scoreRules, record.userBook.averageScore);
        return item;
    }

    @OnClick(R.id.ec)
    void onBackClicked() {
        // The layout's back button acts exactly like the system back key.
        onBackPressed();
    }

    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    @Override
    protected void onDestroy() {
        // subscriptions is still null when onCreate returned early because the score rules were
        // missing.
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * Serialises the rules to JSON under the key that onCreate reads back with fromJsonToList.
     */
    public static Intent createIntent(Context context, List<ScoreRule> scoreRules) {
        Intent intent = new Intent(context, MineBookSeriesDetailActivity.class);
        intent.putExtra("score_rules", Model.toJson(scoreRules));
        return intent;
    }

}
