/*
 * Lets the user pay for an order with Alipay or WeChat. Subclasses supply createOrder, which runs
 * on an IO thread once a method is picked. A successful response goes to the matching payment
 * activity, which the owning FairyActivity starts for a result, and a failure shows a toast. The
 * constructor registers with the WeChat SDK, which is then used to check that the app is
 * installed.
 */
package com.solvilix.fairies.common.cview.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.solvilix.fairies.R;
import com.solvilix.fairies.biz.payment.AliPaymentActivity;
import com.solvilix.fairies.biz.payment.WXPaymentActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.http.exception.RespException;
import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class PaymentDialog extends Dialog implements View.OnClickListener {

    private String title;
    private String amount;
    private FairyActivity activity;
    private TextView titleView;
    private TextView priceView;
    private IWXAPI wxApi;

    public PaymentDialog(FairyActivity activity, String amount, String title) {
        super(activity, R.style.f0);
        this.title = title;
        this.amount = amount;
        this.activity = activity;
        String appId = WeiXinUtil.getAppId();
        // The API is created from the application context and registered with the app id before
        // isWeixinInstalled uses it.
        wxApi = WXAPIFactory.createWXAPI(this.activity.getApplicationContext(), appId, false);
        wxApi.registerApp(appId);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr);
        // A click on the content root matches no case in onClick and goes on to dismiss, so
        // tapping outside the options closes the dialog.
        findViewById(android.R.id.content).setOnClickListener(this);
        findViewById(R.id.jx).setOnClickListener(this);
        findViewById(R.id.jy).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.v);
        priceView = (TextView) findViewById(R.id.jw);
    }

    @Override public void show() {
        // The text is set after super.show because the views exist only once onCreate has run, and
        // the first show triggers it.
        super.show();
        titleView.setText(title);
        priceView.setText(String.format("¥ %s", amount));
        Window window = getWindow();
        // The full-screen window lets the content root cover the screen and catch taps outside the
        // options.
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.jx:
                requestPayment(1);   // 支付宝
                break;
            case R.id.jy:   // 微信付款
                // Without WeChat this returns before dismiss, so the dialog stays open after the
                // toast.
                if (!isWeixinInstalled()){
                    Toast.makeText(activity, "请先安装微信", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestPayment(2);
                break;
        }
        // The dialog closes as soon as the request starts, and the request is then tied to the
        // activity, not to this dialog.
        dismiss();
    }

    /**
     * payType 1 is Alipay and 2 is WeChat, as set in onClick and read by launchPayment.
     */
    private void requestPayment(final int payType) {
        activity.showDefaultLoading();
        createOrder().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.<JsonObject>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new SBRespHandler<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject respData) {
                        handleResponse(respData);
                    }

                    @Override
                    public void onFailure(RespException error) {
                        activity.dismissLoadingDialog();
                        activity.showToast(error.getMessage());
                    }

                    public void handleResponse(JsonObject response) {
                        // The payment screen starts before the loading indicator is hidden.
                        launchPayment(payType, response);
                        activity.dismissLoadingDialog();
                    }
                });
    }

    private void launchPayment(int payType, JsonObject respData) {
        // Any payType other than 2 goes to Alipay. The request codes 1313 and 1317 tell the two
        // payment results apart when they come back to the activity.
        if (payType == 2) {
            Intent intent = WXPaymentActivity.createIntent(activity, respData);
            activity.startActivityForResult(intent, 1313);   // 微信支付请求
        } else {
            Intent intent = AliPaymentActivity.createIntent(activity, respData);
            activity.startActivityForResult(intent, 1317);   // 支付宝支付请求
        }
    }

    private boolean isWeixinInstalled() {
        return wxApi.isWXAppInstalled();
    }

    /**
     * Builds the order request, and its JsonObject response is passed whole to the chosen payment
     * activity.
     */
    protected abstract Observable<JsonObject> createOrder();
}
