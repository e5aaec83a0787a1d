/*
 * Tells whether a failure was an HTTP 404, reading the status from either the app's
 * HttpRespException or Retrofit's RxJava HttpException; any other throwable, and null, yields
 * false because both instanceof checks fail.
 */
package com.solvilix.fairies.common.utlis;

import com.solvilix.fairies.common.http.exception.HttpRespException;

import retrofit2.adapter.rxjava.HttpException;

public class HttpErrors {

    public static boolean isNotFound(Throwable throwable) {
        boolean needAlarm = false;
        if (throwable instanceof HttpRespException) {
            if (((HttpRespException) throwable).getHttpCode() == 404) {
                needAlarm = true;
            }
        } else if (throwable instanceof HttpException) {
            if (((HttpException) throwable).code() == 404) {
                needAlarm = true;
            }
        }
        return needAlarm;
    }
}
