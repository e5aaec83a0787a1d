/*
 * Sends WeChat authorization requests through one IWXAPI, registered with the app id at
 * construction. getInstance creates the shared instance once and ignores the context on later
 * calls. login then asks for the user-info scope, tagged with a fresh login transaction and a
 * fixed state string.
 */
package com.solvilix.fairies.common.share.wechat;

import android.content.Context;

import com.solvilix.fairies.common.utlis.WeiXinUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录
 */

public class WechatLogin {
  private static WechatLogin instance = null;

  private IWXAPI api;

  /**
   * 应该是用 application 的 context
   */
  public WechatLogin(Context context) {
    String appId = WeiXinUtil.getAppId();
    // The application context is taken, so keeping this object in the static field holds no
    // activity alive.
    api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, false);
    api.registerApp(appId);
  }

  public static WechatLogin getInstance(Context context) {
    if (instance == null) {
      synchronized (WechatLogin.class) {
        if (instance == null) {
          instance = new WechatLogin(context);
        }
      }
    }
    return instance;
  }

  /**
   * 发起微信登录
   */
  public void login() {
    SendAuth.Req req = new SendAuth.Req();
    req.transaction = WechatTransactions.newLoginTransaction();
    req.scope = "snsapi_userinfo";
    req.state = "wechat_login";
    api.sendReq(req);
  }
}
