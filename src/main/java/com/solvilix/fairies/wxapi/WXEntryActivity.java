/*
 * Receives WeChat SDK callbacks: onCreate and onNewIntent hand the intent to the IWXAPI, which
 * calls back onReq or onResp. A request opens the chants home screen. A response is sorted by
 * transaction prefix and error code into a login code posted on the event bus, a share success
 * that toasts and reports the static shareId, or a toast for cancel, send or auth failure. Most
 * paths finish the activity.
 */
package com.solvilix.fairies.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.solvilix.fairies.biz.chants.home.ChantsHomeActivity;
import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.api.service.SnsClient;
import com.solvilix.fairies.common.event.ShareSuccessEvent;
import com.solvilix.fairies.common.event.TokenEvent;
import com.solvilix.fairies.common.http.SBRespHandler;
import com.solvilix.fairies.common.utlis.EventBusUtil;
import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle.ActivityEvent;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class WXEntryActivity extends FairyActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    /**
     * Static, so whichever instance handles the share response reads it; an empty or null value
     * skips the share report.
     */
    public static String shareId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WeiXinUtil.getAppId(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent makes later getIntent calls return this one rather than the first
        // launch intent.
        this.setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        startActivity(ChantsHomeActivity.createIntent(this));
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == 19) {
            // A mini-program response carries no transaction.
            startActivity(ChantsHomeActivity.createIntent(this));
            finish();
            return;
        }
        // the transaction starts with the request type, followed by a space
        String[] surl = baseResp.transaction.split(" ");
        String type = surl[0];
        // A success with any other type, or an error code not listed, leaves the activity open.
        switch (baseResp.errCode) {
            case 0:
                if ("wx_login".equals(type)) {
                    // The cast holds only for auth responses, which this code identifies by the
                    // "wx_login" prefix.
                    EventBusUtil.post(new TokenEvent(((SendAuth.Resp) baseResp).code));
                    finish();
                } else if (TextUtils.equals("wx_normal", type)) {
                    showToast("分享成功");
                    showNetworkErrorToast();
                    finish();
                    EventBusUtil.post(new ShareSuccessEvent());
                    setResult(1313);
                }
                break;
            // These two codes close the activity without a toast.
            case -5:
            case -1:
                finish();
                break;
            case -2:
                showToast("授权取消");
                finish();
                break;
            case -3:
                showToast("发送失败");
                finish();
                break;
            case -4:
                showToast("认证失败");
                finish();
                break;
        }
    }

    /**
     * Sends a share report for shareId on an IO thread, delivers the result on the main thread and
     * drops it when the activity is destroyed; the success result is ignored.
     */
    private void showNetworkErrorToast() {
        if (!TextUtils.isEmpty(shareId)) {
            SnsClient.createApi(this).reportShare(shareId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.<JsonElement>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new SBRespHandler<JsonElement>() {
                        @Override
                        public void onSuccess(JsonElement result) {
                        }
                    });
        }
    }

}
