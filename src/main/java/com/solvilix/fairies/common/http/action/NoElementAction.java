/*
 * Error handler for an RxJava 1 stream that turns one kind of failure into a null result and
 * rethrows every other error.
 */
package com.solvilix.fairies.common.http.action;

import java.util.NoSuchElementException;

import rx.Observable;
import rx.functions.Func1;

/**
 * For onErrorResumeNext after first(): an empty stream becomes a single null item, any other
 * error passes on.
 */
public class NoElementAction<T> implements Func1<Throwable, Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        // first() raises NoSuchElementException when the stream completes empty, so subscribers
        // must then expect a null item.
        if (throwable instanceof NoSuchElementException) {
            return Observable.just(null);
        }
        return Observable.error(throwable);
    }
}
