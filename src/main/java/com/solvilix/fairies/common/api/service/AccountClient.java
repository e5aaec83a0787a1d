/*
 * Wraps AccountApi's calls for user info, logout, account token, verification codes and login as
 * RxJava Observables on the rest host, all from one shared instance. Each method passes the raw
 * SBResponse stream through BaseClient.flatMapResponse, so subscribers get the data only for
 * status 0 and an error for anything else. loginWithCode first runs the response through
 * wrapLoginResponse and then through that same check.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.fairies.common.api.AccountApi;
import com.solvilix.fairies.common.http.SBResponse;
import com.solvilix.fairies.common.http.exception.SBRespException;
import com.solvilix.fairies.common.model.AccountToken;
import com.solvilix.fairies.common.model.User;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class AccountClient extends BaseClient<AccountApi> {

    /**
     * Created by the first createApi call. The Context given then is the one BaseClient uses to
     * build api, and contexts passed on later calls are not used.
     */
    private static AccountClient instance;

    private AccountClient(Context context) {
        super(context);
    }

    /**
     * Synchronized on the class, so two threads calling at the same time still get the same
     * instance.
     */
    public static synchronized AccountClient createApi(Context context) {
        if (instance == null) {
            instance = new AccountClient(context);
        }
        return instance;
    }

    @Override
    protected String getBaseUrl() {
        // BaseClient's constructor reads this while building api, so it must not depend on any
        // AccountClient field.
        return "https://rest.api-host.example";
    }

    public Observable<User> fetchUserInfo2() {
        return flatMapResponse(api.fetchUserInfo());
    }

    public Observable<JsonElement> logout2() {
        return flatMapResponse(api.logout());
    }

    public Observable<AccountToken> fetchAccountToken2() {
        return flatMapResponse(api.fetchAccountToken());
    }

    public Observable<JsonElement> sendVerificationCode(String mobile, String type) {
        Map<String, String> body = new HashMap<>();
        body.put("mobile", mobile);
        return flatMapResponse(api.fetchVerificationCode(body, type));
    }

    public Observable<JsonElement> loginWithPassword(String mobile, String password) {
        return flatMapResponse(api.login(mobile, password));
    }

    public Observable<JsonElement> loginWithCode(String mobile, String code, String code2fa) {
        Map<String, String> body = new HashMap<>();
        body.put("mobile", mobile);
        body.put("code", code);
        // TextUtils.isEmpty treats null and "" alike, so in both cases the code_2fa key is left
        // out of the body.
        if (!TextUtils.isEmpty(code2fa)) {
            body.put("code_2fa", code2fa);
        }
        // Both checks apply in turn. For example, a 401 passes wrapLoginResponse, but the outer
        // flatMapResponse emits data only for status 0, so it then becomes an SBRespException
        // carrying 401.
        return flatMapResponse(api.updateLogin(body).flatMap(new Func1<SBResponse<JsonElement>, Observable<SBResponse<JsonElement>>>() {
            @Override
            public Observable<SBResponse<JsonElement>> call(SBResponse<JsonElement> response) {
                return wrapLoginResponse(response);
            }
        }));
    }

    // 状态码为0或401时原样下发响应，其余状态码报错
    private <T> Observable<SBResponse<T>> wrapLoginResponse(final SBResponse<T> response) {
        return Observable.create(new Observable.OnSubscribe<SBResponse<T>>() {
            @Override
            public void call(Subscriber<? super SBResponse<T>> subscriber) {
                if (response.getStatusCode() == 0 || response.getStatusCode() == 401) {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } else {
                    // The message is msg with the errors' toString appended directly when errors
                    // is present, and the status code travels in the exception.
                    subscriber.onError(new SBRespException(
                            response.getMsg() + (response.getErrors() != null ? response.getErrors().toString() : ""), response.getStatusCode()));
                }
            }
        });
    }
}
