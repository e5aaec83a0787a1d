/*
 * Callbacks that LoadingRecyclerView calls: loadPage supplies each page as an Observable, and
 * getSize and getTotal are read from each result before onRefresh or onLoadMore receives it.
 */
package com.solvilix.fairies.common.cview.rv;

import rx.Observable;
import rx.Subscription;

/**
 * Page callbacks of a LoadingRecyclerView. Pages are numbered from 1; getTotal and getSize of the
 * pages loaded so far decide whether there is another page.
 */
public interface BaseLoadingListener<T> {
    int getTotal(T data);

    int getSize(T data);

    /** Page 1 arrived: replace the list. */
    void onRefresh(T data);

    /** A later page arrived: append it. */
    void onLoadMore(T data);

    Observable<T> loadPage(int page);

    void addSubscription(Subscription subscription);
}
