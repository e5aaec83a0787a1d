/*
 * A Subscriber base class whose subclasses override onSuccess, onFailure and
 * onAuthenticationFailure; onError classifies the throwable, keeps the result in error, and picks
 * the hook by status.
 */
package com.solvilix.fairies.common.http;

import android.util.Log;

import com.solvilix.fairies.common.http.exception.HttpRespException;
import com.solvilix.fairies.common.http.exception.NetworkRespException;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.http.exception.SBRespException;
import com.solvilix.fairies.common.http.exception.UnknownRespException;

import java.io.IOException;

import retrofit2.adapter.rxjava.HttpException;

import rx.Subscriber;

/**
 * Subscriber for API calls: items go to onSuccess, errors are turned into a RespException and go
 * to onAuthenticationFailure (401) or onFailure.
 */
public class SBRespHandler<T> extends Subscriber<T> {

    /**
     * Kept so the no-argument onAuthenticationFailure can still pass it to onFailure.
     */
    private RespException error;

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Stays 0 unless an HttpException or an SBRespException supplies a code.
        int status = 0;
        if (e instanceof HttpException) {
            status = ((HttpException) e).code();
            error = new HttpRespException(status, e.getMessage());
        } else if (e instanceof IOException) {
            error = new NetworkRespException(e.getMessage());
        } else if (e instanceof RespException) {
            error = (RespException) e;
            if (e instanceof SBRespException) {
                status = ((SBRespException) e).getStatusCode();
            }
        } else {
            error = new UnknownRespException(String.valueOf(e));
        }
        // Example: an HttpException with code 401 goes to onAuthenticationFailure, and one with
        // code 500 goes to onFailure with an HttpRespException(500, ...).
        if (status == 401) {
            onAuthenticationFailure();
        } else {
            onFailure(error);
        }
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    public void onSuccess(T t) {
    }

    public void onFailure(RespException e) {
        // By default only logs the exception's class name and message.
        Log.w("SBRespHandler", e.getClass().getSimpleName() + ": " + e.getMessage());
    }

    /**
     * By default a 401 is reported like any other failure.
     */
    public void onAuthenticationFailure() {
        onFailure(error);
    }
}
