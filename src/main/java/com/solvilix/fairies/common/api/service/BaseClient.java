/*
 * Base for the REST clients. The constructor builds a Retrofit proxy for the interface given as
 * the subclass's type argument, on the host returned by getBaseUrl. flatMapResponse then turns a
 * stream of SBResponse envelopes into a stream of their data, or into an error.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;

import com.solvilix.fairies.common.http.SBClient;
import com.solvilix.fairies.common.http.SBResponse;
import com.solvilix.fairies.common.http.exception.SBRespException;
import com.solvilix.fairies.common.http.exception.UnknownRespException;

import java.lang.reflect.ParameterizedType;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BaseClient<Api> {

    /**
     * Set once in the constructor, and used by subclasses for every request.
     */
    final Api api;

    BaseClient(Context context) {
        this.api = buildApi(context);
    }

    /**
     * getClass() is the runtime class, so this works only when that class extends BaseClient<X>
     * directly. For a subclass of a client, the generic superclass is a plain class and the cast
     * throws.
     */
    @SuppressWarnings("unchecked")
    private Api buildApi(Context context) {
        //所有api client的向上泛型声明必须是api的类型，否则此处类型强转会报错
        Class<Api> actualClass = (Class<Api>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // getBaseUrl is called while the superclass constructor runs, before subclass fields are
        // initialized.
        return SBClient.getInstance(context, getBaseUrl()).getClient().create(actualClass);
    }

    /**
     * Status 0 with data emits the data and completes. Status 0 with null data fails with
     * UnknownRespException. Any other code, such as 401, fails with an SBRespException carrying
     * that code.
     */
    private <T> Observable<T> checkResponse(final SBResponse<T> response) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                switch (response.getStatusCode()) {
                    case 0:
                        if (response.getData() != null) {
                            subscriber.onNext(response.getData());
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new UnknownRespException("resp data is null"));
                        }
                        break;
                    default:
                        subscriber.onError(new SBRespException(
                                response.getMsg() + (response.getErrors() != null ? response.getErrors().toString() : ""), response.getStatusCode()));
                        break;
                }
            }
        });
    }

    protected String getBaseUrl() {
        return "https://apiv3.api-host.example/";
    }

    protected <T> Observable<T> flatMapResponse(Observable<SBResponse<T>> responObservable) {
        return responObservable.flatMap(new Func1<SBResponse<T>, Observable<T>>() {
            @Override
            public Observable<T> call(SBResponse<T> response) {
                // checkResponse is applied to every envelope the source emits.
                return checkResponse(response);
            }
        });
    }

}
