/*
 * Fetches an Alipay order from the server using the JSON order data passed in the "order_info"
 * extra, then pays it with the Alipay SDK's PayTask on a new background thread, because payV2
 * blocks until payment ends. The result map returns to the main thread as a message with what = 1
 * on handler. A "9000" status finishes the activity with the order's redirectTo; any other status
 * shows a toast and leaves the activity open. alipayOrder is set in the success callback before
 * payment starts, so the handler can read redirectTo afterwards.
 */
package com.solvilix.fairies.biz.payment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.solvilix.fairies.R;
import com.solvilix.fairies.common.api.service.PayClient;
import com.solvilix.fairies.common.http.Model;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.model.AlipayOrder;
import com.solvilix.fairies.common.model.PayResult;
import com.trello.rxlifecycle.ActivityEvent;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付宝支付
 */
public class AliPaymentActivity extends PaymentActivity {

    /**
     * Assigned in handleOrder before payWithAlipay starts the pay thread, so the handler's success
     * branch can read redirectTo.
     */
    private AlipayOrder alipayOrder;
    /**
     * Runs on the main thread, where the dialog and toast calls must happen; messages whose what
     * is not 1 are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // msg.obj is the map that payWithAlipay got back from payV2; PayResult wraps
                    // it to expose the status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        dismissLoadingDialog();
                        // Hands redirectTo back to the caller under "pay_data" and closes this
                        // screen.
                        finishWithResult(alipayOrder.redirectTo);
                    } else {
                        dismissLoadingDialog();
                        Toast.makeText(AliPaymentActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ak);
        // Starts the order request as soon as the screen is created.
        requestOrder();
    }

    private void requestOrder() {
        // Null when the extra is missing or blank; then only a toast is shown, and neither the
        // loading dialog nor the request is started.
        final JsonObject orderData = parseOrderInfo();
        if (orderData == null) {
            showToast("无法获取购买物品信息，请重试！");
            return;
        }
        showDefaultLoading();

        // The network call runs on the io scheduler and the callbacks run on the main thread;
        // bindUntilEvent drops the subscription on DESTROY so callbacks never reach a destroyed
        // activity.
        PayClient.createApi(this)
            .createAlipayOrder(orderData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(new SBRespHandler<AlipayOrder>() {
                @Override
                public void onSuccess(AlipayOrder order) {
                    // The loading dialog stays up during payment and is dismissed by the handler
                    // once the result arrives.
                    handleOrder(order);
                }

                public void handleOrder(AlipayOrder order) {
                    alipayOrder = order;
                    payWithAlipay(order);
                }

                @Override
                public void onFailure(RespException error) {
                    // handleRespException gets the error first; the message is toasted only when
                    // it returns false.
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
        // The value is the JSON string written by createIntent.
        String orderInfo = getIntent().getStringExtra("order_info");
        if (StringUtils.isNotBlank(orderInfo)) {
            return Model.fromJson(orderInfo, JsonObject.class);
        }
        return null;
    }

    private void payWithAlipay(final AlipayOrder orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(AliPaymentActivity.this);
                // Blocks until the user finishes or leaves payment, which is why this runs on its
                // own thread.
                Map<String, String> result = alipay.payV2(orderInfo.orderInfo, true);

                Message msg = new Message();
                // This code is the one handleMessage switches on.
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在工作线程中发起支付，结果通过 handler 回到主线程
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    protected void onDestroy() {
        // Drops any result still queued so handleMessage does not act after destruction.
        handler.removeMessages(1);
        super.onDestroy();
    }

    /**
     * 创建{@link AliPaymentActivity} Intent。
     *
     * @param context   Context
     * @param orderInfo 物品订单信息
     */
    public static Intent createIntent(Context context, JsonObject orderInfo) {
        // Uses the "order_info" key that parseOrderInfo reads back.
        Intent intent = new Intent(context, AliPaymentActivity.class);
        intent.putExtra("order_info", Model.toJson(orderInfo));
        return intent;
    }
}
