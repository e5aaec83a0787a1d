/*
 * Retrofit service that requests WeChat Pay or Alipay orders. Each call posts a Gson JsonObject
 * body with the app name in the X-Appname header and decodes the matching order model inside an
 * SBResponse envelope. Both paths are relative to the base URL.
 */
package com.solvilix.fairies.common.api;

import com.google.gson.JsonObject;
import com.solvilix.fairies.common.http.SBResponse;
import com.solvilix.fairies.common.model.AlipayOrder;
import com.solvilix.fairies.common.model.WechatOrder;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Observable;

public interface PayApi {
    @POST("api/v2/pay/wechatpay/mobile/request/")
    Observable<SBResponse<WechatOrder>> chargeWechat(@Header("X-Appname") String appName, @Body JsonObject body);

    @POST("api/v2/pay/alipay/mobile/request/")
    Observable<SBResponse<AlipayOrder>> chargeAlipay(@Header("X-Appname") String appName, @Body JsonObject body);
}
