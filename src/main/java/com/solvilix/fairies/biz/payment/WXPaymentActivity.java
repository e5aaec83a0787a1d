/*
 * Fetches a WeChat Pay order from the server using the JSON "order_info" extra, builds a PayReq
 * from the returned fields, and sends it through the WeChat OpenSDK API. The outcome arrives later
 * as a WechatPayEvent passed to onEventMainThread. Success finishes with the order's redirectTo;
 * failure shows an error dialog with the event's code. The activity registers through EventBusUtil
 * in onCreate and unregisters in onDestroy, so it receives events only during that span.
 * wechatOrder is stored before the request is sent so that the event handler can read it.
 */
package com.solvilix.fairies.biz.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.api.service.PayClient;
import com.solvilix.fairies.common.event.WechatPayEvent;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.WechatOrder;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 微信支付
 */
public class WXPaymentActivity extends PaymentActivity {

    private WechatOrder wechatOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        // Registered before the request starts, so the result handler is already in place when the
        // payment outcome is posted.
        EventBusUtil.register(this);
        requestOrder();
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later WechatPayEvents from reaching the destroyed activity.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    private void requestOrder() {
        // Null when the extra is missing or blank; then a toast is shown and nothing is requested.
        JsonObject orderData = parseOrderInfo();
        if (orderData == null) {
            showToast("无法获取购买物品信息，请重试！");
            return;
        }
        showDefaultLoading();
        // The network call runs on the io scheduler and the callbacks run on the main thread; the
        // subscription is dropped on DESTROY.
        PayClient.createApi(this)
            .createWechatOrder(orderData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new SBRespHandler<WechatOrder>() {
                @Override
                public void onSuccess(WechatOrder order) {
                    handleOrder(order);
                }

                public void handleOrder(WechatOrder order) {
                    wechatOrder = order;
                    payWithWechat(order);
                    // The loading dialog closes right after sendReq returns, because the result
                    // comes later as an event rather than through this callback.
                    dismissLoadingDialog();
                }

                @Override
                public void onFailure(RespException error) {
                    if (!handleRespException(error)) {
                        showToast(error.getMessage());
                    }
                }

                @Override
                public void onAuthenticationFailure() {
                    dismissLoadingDialog();
                    showToast("登录超时，请退出重新登录!");
                }
            });
    }

    /**
     * 从包装数据中提取订单信息
     */
    private JsonObject parseOrderInfo() {
        String orderInfo = getIntent().getStringExtra("order_info");
        if (StringUtils.isNotBlank(orderInfo)) {
            return Model.fromJson(orderInfo, JsonObject.class);
        }
        return null;
    }

    private void payWithWechat(WechatOrder orderInfo) {
        // Every field, including sign, is copied unchanged from the server's order, so the request
        // is built entirely from server data.
        final PayReq req = new PayReq();
        req.appId = orderInfo.appid;
        req.partnerId = orderInfo.partnerid;
        req.prepayId = orderInfo.prepayid;
        req.nonceStr = orderInfo.noncestr;
        req.timeStamp = orderInfo.timestamp;
        req.packageValue = orderInfo.packageName;
        req.sign = orderInfo.sign;
        // The API instance is created with the app id from WeiXinUtil, while req.appId comes from
        // the order.
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeiXinUtil.getAppId());
        api.sendReq(req);
    }

    public void onEventMainThread(WechatPayEvent event) {
        if (event.isSuccess()) {
            // Relies on wechatOrder having been set in handleOrder before the request was sent.
            finishWithResult(wechatOrder.redirectTo);
        } else {
            // The dialog's OK button or back key finishes the activity, so a failed payment ends
            // this screen.
            showPaymentErrorDialog(String.format("支付失败, 交易状态码：%s", event.getCode()));
        }
    }

    /**
     * 创建{@link WXPaymentActivity} Intent。
     *
     * @param context   Context
     * @param orderInfo 物品订单信息
     */
    public static Intent createIntent(Context context, JsonObject orderInfo) {
        // Uses the "order_info" key that parseOrderInfo reads back.
        Intent intent = new Intent(context, WXPaymentActivity.class);
        intent.putExtra("order_info", Model.toJson(orderInfo));
        return intent;
    }
}
