/*
 * Shows the books of one series, named by the series id and title extras, in a two-column grid
 * that LoadingRecyclerView fills page by page. The listener set in onCreate supplies each page
 * request. onRefresh and onLoadMore turn the page's books into rows on the computation scheduler,
 * then update the adapter and the parallel books list together on the main thread. Tapping a row
 * takes the book at the same index, fetches the user book and the page details together, and opens
 * the reader with the combined review. Subscriptions that the loading view hands over are
 * cancelled in onDestroy.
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
import com.solvilix.fairies.biz.home.main.presenter.MainPresenterImpl;
import com.solvilix.fairies.biz.learning.free.book.FreeBookActivity;
import com.solvilix.fairies.biz.learning.free.model.ReviewFreeBook;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.FairyClient;
import com.solvilix.fairies.common.cview.rv.LoadingListener;
import com.solvilix.fairies.common.cview.rv.LoadingRecyclerView;
import com.solvilix.fairies.common.cview.rv.adapter.BaseRecyclerAdapter;
import com.solvilix.fairies.common.cview.rv.decoration.SpaceItemDecoration;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.UserCache;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.FreeBook;
import com.solvilix.fairies.common.model.FreeBookPageDetail;
import com.solvilix.fairies.common.model.FreeUserBook;
import com.solvilix.fairies.common.model.Objects;
import com.solvilix.fairies.common.utlis.ActivityUtils;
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
import rx.functions.Func2;
import rx.internal.util.SubscriptionList;
import rx.schedulers.Schedulers;

public class MainBookSeriesDetailActivity extends FairyActivity {

    /**
     * Required, and read from the series_id extra. A null or empty value ends the activity in
     * onCreate before any setup.
     */
    private String seriesId;
    private String seriesTitle;
    /**
     * Holds the subscriptions that the loading view registers through addSubscription. It is
     * created only after the series id check, so it stays null when onCreate returns early, and
     * onDestroy checks for that.
     */
    private SubscriptionList subscriptions;
    private MainBookSeriesDetailAdapter adapter;
    /**
     * Raw books in the same order and count as the adapter rows, so an adapter position indexes
     * this list directly. Each page callback updates both in one main-thread step.
     */
    private List<FreeBook> books = new ArrayList<>();

    @BindView(R.id.g_)
    LoadingRecyclerView mLoadingRecyclerView;

    @BindView(R.id.v)
    TextView mTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);
        ButterKnife.bind(this);

        // If there is no intent, both fields stay null and the empty check below closes the
        // screen.
        Intent intent = getIntent();
        if (intent != null) {
            seriesId = intent.getStringExtra("series_id");
            seriesTitle = intent.getStringExtra("series_title");
        }

        // TextUtils.isEmpty treats null and empty alike, so a missing extra and an empty one both
        // finish the activity. The return skips all later setup, including creating subscriptions.
        if (TextUtils.isEmpty(seriesId)) {
            finish();
            return;
        }

        mTvTitle.setText(seriesTitle);
        subscriptions = new SubscriptionList();
        // Two columns. The spacing decoration goes on the inner RecyclerView returned by getView,
        // and the int cast truncates the float dimension to whole pixels.
        mLoadingRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mLoadingRecyclerView.getView().addItemDecoration(new SpaceItemDecoration((int)getResources().getDimension(R.dimen.iq)));
        adapter = new MainBookSeriesDetailAdapter(this);
        mLoadingRecyclerView.setAdapter(adapter);
        // The loading view calls back here. getTotal and getSize report the page's total and its
        // item count, loadPage supplies the request for an offset, and onRefresh or onLoadMore
        // receive the loaded page.
        mLoadingRecyclerView.setListener(new LoadingListener<Objects<FreeBook>>() {
            @Override
            public int getTotal(Objects<FreeBook> objects) {
                return objects.total;
            }

            @Override
            public int getSize(Objects<FreeBook> objects) {
                return objects.objects.size();
            }

            @Override
            public void onLoadMore(final Objects<FreeBook> page) {
                // Each book is mapped to a row on the computation scheduler, and toList gathers
                // the rows into one list delivered once on the main thread. An empty page yields
                // an empty list, so nothing is appended.
                rx.Observable
                        .from(page.objects)
                        .map(new Func1<FreeBook, MainBookSeriesDetailAdapter.BookSeriesItem>() {
                            @Override
                            public MainBookSeriesDetailAdapter.BookSeriesItem call(FreeBook book) {
                                return toBookItem(book);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MainBookSeriesDetailAdapter.BookSeriesItem>>() {
                            @Override
                            public void call(List<MainBookSeriesDetailAdapter.BookSeriesItem> bookSeriesItems) {
                                // The adapter is updated first and books second, in the same
                                // main-thread callback, so both grow by the same count and row n
                                // still matches books.get(n). Example: after a 10-book refresh and
                                // a 10-book load more, position 15 is the sixth book of the second
                                // page.
                                adapter.addItems(bookSeriesItems);
                                books.addAll(page.objects);
                            }
                        });
            }

            @Override
            public void onRefresh(final Objects<FreeBook> page) {
                // Same conversion as onLoadMore, but the result replaces the rows instead of
                // appending to them.
                rx.Observable
                        .from(page.objects)
                        .map(new Func1<FreeBook, MainBookSeriesDetailAdapter.BookSeriesItem>() {
                            @Override
                            public MainBookSeriesDetailAdapter.BookSeriesItem call(FreeBook book) {
                                return toBookItem(book);
                            }
                        })
                        .toList()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<MainBookSeriesDetailAdapter.BookSeriesItem>>() {
                            @Override
                            public void call(List<MainBookSeriesDetailAdapter.BookSeriesItem> bookSeriesItems) {
                                // setItems replaces every row, so books is cleared before it is
                                // refilled to keep the index match. An empty page leaves both
                                // empty.
                                adapter.setItems(bookSeriesItems);
                                books.clear();
                                books.addAll(page.objects);
                            }
                        });
            }

            @Override
            public void addSubscription(Subscription subscription) {
                // Registers the loading view's requests so that onDestroy can cancel them.
                subscriptions.add(subscription);
            }

            @Override
            public Observable<Objects<FreeBook>> loadPage(int offset) {
                // Requests this series' page starting at offset, with the fixed 10 passed along.
                // The API object is created from this activity on each call.
                return FairyClient
                        .createApi(MainBookSeriesDetailActivity.this)
                        .fetchFreeBook2(seriesId, offset, 10);
            }
        });

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int adapterPosition) {
                // Ignores -1 (RecyclerView.NO_POSITION) and any index past the loaded books.
                if (adapterPosition >= 0 && adapterPosition < books.size()) {
                    setupViews();
                    FreeBook book = books.get(adapterPosition);
                    // The loading dialog shown here is dismissed on both the success path and the
                    // failure path.
                    showDefaultLoading();
                    // Requests run on the io scheduler and results come back on the main thread.
                    // bindUntilEvent(DESTROY) unsubscribes when the activity is destroyed, so
                    // neither callback runs after that.
                    fetchReview(book)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(bindUntilEvent(ActivityEvent.DESTROY))
                            .subscribe(new SBRespHandler<ReviewFreeBook>() {
                                @Override
                                public void onSuccess(ReviewFreeBook readFreeBook) {
                                    dismissLoadingDialog();
                                    startActivity(FreeBookActivity.createIntent(MainBookSeriesDetailActivity.this, readFreeBook));
                                }

                                @Override
                                public void onFailure(RespException error) {
                                    dismissLoadingDialog();
                                    // Shows the error's message as a toast. The request is not
                                    // retried.
                                    showToast(error.getMessage());
                                }
                            });
                }
            }
        });
        mLoadingRecyclerView.startLoading();
    }

    /**
     * Combines the user's book record and the book's page list into one ReviewFreeBook. zip waits
     * for one item from each source. For a guest the user side is a single null, so buildReview
     * receives null for userBook. If either request fails, the zipped stream fails and no review
     * is built.
     */
    private Observable<ReviewFreeBook> fetchReview(final FreeBook book) {
        FairyClient client = FairyClient.createApi(this);
        // Guests get no user book, like on the main page.
        Observable<FreeUserBook> userBook = UserCache.isUserLogin(this) ?
                client.createFreeUserBooks2(book.id) : Observable.<FreeUserBook>just(null);
        return Observable.zip(userBook, client.fetchFreeBookPages2(book.id),
                new Func2<FreeUserBook, List<FreeBookPageDetail>, ReviewFreeBook>() {
                    @Override
                    public ReviewFreeBook call(FreeUserBook userBook, List<FreeBookPageDetail> pages) {
                        return MainPresenterImpl.buildReview(book, userBook, pages);
                    }
                });
    }

    /**
     * Clicks on the R.id.ec view just go to the normal back handling.
     */
    @OnClick(R.id.ec)
    void onBackClicked() {
        onBackPressed();
    }

    /**
     * Overrides the FairyActivity hook and delegates to ActivityUtils.setup.
     */
    @Override
    protected void initAppSetup() {
        ActivityUtils.setup(this);
    }

    /**
     * Builds one grid row. coverPath is the local cover file under StorageUtils.getDirPath(4),
     * named from coverName. coverUrls are passed along for the image loader.
     */
    private static MainBookSeriesDetailAdapter.BookSeriesItem toBookItem(FreeBook book) {
        MainBookSeriesDetailAdapter.BookSeriesItem ret = new MainBookSeriesDetailAdapter.BookSeriesItem();
        ret.title = book.title;
        ret.description = book.description;
        ret.coverUrls = book.coverUrls;
        // Only the absolute path string is built here. The file is not read or checked for
        // existence.
        ret.coverPath = new File(
                StorageUtils.getDirPath(4),
                MediaFileNames.toFileName(book.coverName)).getAbsolutePath();
        return ret;
    }

    @Override
    protected void onDestroy() {
        // subscriptions is null when onCreate ended early on a missing series id. Otherwise every
        // registered load is cancelled before the base class tears down.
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
        Intent intent = new Intent(context, MainBookSeriesDetailActivity.class);
        intent.putExtra("series_id", seriesId);
        intent.putExtra("series_title", seriesTitle);
        return intent;
    }
}
