/*
 * Creates Alipay and WeChat payment orders on the rest host from one shared instance. Each call
 * sends the caller's paymentInfo JSON unchanged, with the fixed first argument "fairies".
 * flatMapResponse then turns the envelope into the order data or an error.
 */
package com.solvilix.fairies.common.api.service;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solvilix.fairies.common.api.PayApi;
import com.solvilix.fairies.common.model.AlipayOrder;
import com.solvilix.fairies.common.model.WechatOrder;

import rx.Observable;

public class PayClient extends BaseClient<PayApi> {

    private static PayClient instance;

    protected PayClient(Context context) {
        super(context);
    }

    public Observable<AlipayOrder> createAlipayOrder(JsonObject paymentInfo) {
        return flatMapResponse(api.chargeAlipay("fairies", paymentInfo));
    }

    public Observable<WechatOrder> createWechatOrder(JsonObject paymentInfo) {
        return flatMapResponse(api.chargeWechat("fairies", paymentInfo));
    }

    @Override
    protected String getBaseUrl() {
        return "https://rest.api-host.example";
    }

    /**
     * Only the first call constructs an instance. Its Context builds api, and contexts from later
     * calls are ignored.
     */
    public static synchronized PayClient createApi(Context context) {
        if (instance == null) {
            synchronized (PayClient.class) {
                if (instance == null) {
                    instance = new PayClient(context);
                }
            }
        }
        return instance;
    }

}
