/*
 * Error handler for Retrofit calls made through RxJava 1, so that a missing resource arrives as a
 * null result instead of an error.
 */
package com.solvilix.fairies.common.http.action;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.functions.Func1;

/**
 * For onErrorResumeNext: a 404 becomes a single null item, any other error passes on.
 */
public class NotFoundAction<T> implements Func1<Throwable, Observable<T>> {

    @Override
    public Observable<T> call(Throwable throwable) {
        // Only Retrofit's HttpException carries a status code, so network and parse errors fall
        // through unchanged.
        if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
            return Observable.just(null);
        }
        return Observable.error(throwable);
    }
}
