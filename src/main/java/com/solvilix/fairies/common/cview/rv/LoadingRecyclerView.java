/*
 * Wraps a RecyclerView in a FrameLayout and drives paging from three fields: page is the last page
 * that arrived, loadedCount sums getSize over pages 1 to page, and noMore stops further loads.
 * Scrolling and adapter resets both run loadMoreAtEnd, which asks for page + 1 only when nothing
 * is pending and the last item is visible. Each request runs on the io scheduler and reports on
 * the main thread, where it updates the counters before handing the data to onRefresh or
 * onLoadMore. More pages load only if the layout manager is a LinearLayoutManager or a subclass of
 * it.
 */
package com.solvilix.fairies.common.cview.rv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * A RecyclerView that loads its data page by page through a BaseLoadingListener: startLoading
 * loads page 1, and scrolling to the last item loads the next page until getSize of the pages
 * loaded reaches getTotal, an empty page arrives or showNoMore is called.
 */
public class LoadingRecyclerView extends FrameLayout {
    private RecyclerView recyclerView;
    private BaseLoadingListener<Object> listener;
    /**
     * The request in flight, or null; at most one is kept, and a new request unsubscribes the old
     * one.
     */
    private Subscription pending;
    /**
     * Zero until page 1 has arrived, which keeps loadMoreAtEnd from loading anything before
     * startLoading.
     */
    private int page;
    private int loadedCount;
    private boolean noMore;
    /**
     * Loads the next page when the last item shows. A scroll runs it, and so does a change of the
     * adapter's data, which may leave the shown range as it was (a first page that fits again).
     */
    private final Runnable loadMoreAtEnd = new Runnable() {
        @Override
        public void run() {
            if (page > 0 && !noMore && pending == null && isAtLastItem()) {
                loadPage(page + 1);
            }
        }
    };

    public LoadingRecyclerView(Context context) {
        this(context, null);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                loadMoreAtEnd.run();
            }
        });
    }

    private boolean isAtLastItem() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Any other layout manager, or an empty list, gives false, so neither ever loads more.
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getItemCount() == 0) {
            return false;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // Example: with 20 items and last visible position 19 this is true; with nothing laid out,
        // findLastVisibleItemPosition returns NO_POSITION (-1), which is below the bound.
        return last >= layoutManager.getItemCount() - 1;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Posted so the check runs after the RecyclerView has laid out the new data. Only
                // onChanged is overridden, so notifyDataSetChanged triggers it but range
                // notifications such as insertions do not.
                recyclerView.post(loadMoreAtEnd);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void setListener(BaseLoadingListener listener) {
        this.listener = listener;
    }

    /**
     * Loads page 1 again; a page still loading is dropped.
     */
    public void startLoading() {
        loadPage(1);
    }

    /**
     * No further page is asked for until the next startLoading.
     */
    public void showNoMore() {
        // This sets the flag directly; a load already in flight still completes and sets noMore
        // again from its own counts.
        noMore = true;
    }

    private void loadPage(final int number) {
        if (listener == null) {
            return;
        }
        // Dropping the older request means its result never reaches the callbacks, so a late page
        // 2 cannot land after a fresh page 1.
        if (pending != null) {
            pending.unsubscribe();
        }
        // Captured so the result goes to the listener that asked for it, even if setListener is
        // called in the meantime.
        final BaseLoadingListener<Object> target = listener;
        pending = target.loadPage(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object data) {
                        // Cleared first so the next scroll may ask for another page.
                        pending = null;
                        int size = target.getSize(data);
                        int total = target.getTotal(data);
                        // Example with total 45: page 1 of 20 gives 20, page 2 of 20 gives 40 and
                        // more may load, and page 3 of 5 gives 45, which reaches total and sets
                        // noMore. Page 1 always restarts the count.
                        loadedCount = number == 1 ? size : loadedCount + size;
                        page = number;
                        // An empty page also ends paging, whatever total says.
                        noMore = size == 0 || loadedCount >= total;
                        if (number == 1) {
                            target.onRefresh(data);
                        } else {
                            target.onLoadMore(data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The page can be asked for again by scrolling or startLoading.
                        pending = null;
                    }
                });
        // The listener also gets the subscription, so it can unsubscribe it.
        target.addSubscription(pending);
    }
}
