/*
 * Hands each Intent that reaches this screen to the WeChat SDK, which calls back onReq or onResp.
 * onResp posts the errCode of pay responses on the event bus, and both callbacks finish the
 * screen.
 */
package com.solvilix.fairies.biz.payment;

import android.content.Intent;
import android.os.Bundle;

import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.event.WechatPayEvent;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts wxapi.WXPayEntryActivity with its pay response; the result goes to the waiting
 * WXPaymentActivity as a WechatPayEvent carrying WeChat's errCode.
 */
public class BaseWXPayEntryActivity extends FairyActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WeiXinUtil.getAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent covers a screen that is already running; storing the Intent keeps getIntent
        // in step with the one being handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Other response types are dropped without posting an event.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusUtil.post(new WechatPayEvent(baseResp.errCode));
        }
        finish();
    }
}
