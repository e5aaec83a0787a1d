/*
 * Fetches user details and performs WeChat login through V3BayUserApi on BaseClient's default
 * host, from one shared instance. Neither call goes through flatMapResponse, so no status-code
 * check is applied here.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;

import com.solvilix.fairies.common.api.V3BayUserApi;

import retrofit2.Response;

import rx.Observable;

public class V3BayUserClient extends BaseClient<V3BayUserApi> {

    private static V3BayUserClient instance;

    protected V3BayUserClient(Context context) {
        super(context);
    }

    /**
     * Double-checked creation; the first call's Context builds api.
     */
    public static V3BayUserClient createApi(Context context) {
        if (instance == null) {
            synchronized (FairyClient.class) {
                if (instance == null) {
                    instance = new V3BayUserClient(context);
                }
            }
        }
        return instance;
    }

    public Observable<V3BayUserApi.UserDetail> fetchUserDetail2() {
        return api.fetchUserDetail();
    }

    /**
     * Returns the whole Retrofit Response, so callers read status and headers themselves. appName
     * and isSolvilixApp are fixed; only oauthCode varies.
     */
    public Observable<Response<V3BayUserApi.UserDetail>> wechatLogin2(String oauthCode) {
        V3BayUserApi.WechatLogin requestBody = new V3BayUserApi.WechatLogin();
        requestBody.appName = "wechat_app_FENNEC_SONGS";
        requestBody.isSolvilixApp = 1;
        requestBody.oauthCode = oauthCode;
        // With Retrofit's RxJava adapter, an Observable of Response emits even for non-2xx codes,
        // so HTTP failures arrive as a Response rather than through onError.
        return api.wechatLogin(requestBody);
    }
}
