/*
 * Opens a WeChat mini program through the WeChat Open SDK. It first checks that WeChat is
 * installed and throws the checked WXNotInstallException otherwise. It then sends a launch request
 * with the given id, type and path and returns whether sendReq accepted it. A null or empty path
 * is sent as "".
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class MiniProgramJumpHelper {

  public static class WXNotInstallException extends Exception {
  }

  public static boolean launchMiniProgram(Context context, String miniId, int miniType, String path)
      throws WXNotInstallException {
      if (!WeiXinUtil.isWeiXinInstalled(context)) {
          throw new WXNotInstallException();
      }

    // Uses the same app id as the install check in WeiXinUtil.
    IWXAPI api = WXAPIFactory.createWXAPI(context, WeiXinUtil.getAppId());
    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
    req.userName = miniId; // 填小程序原始id
    req.miniprogramType = miniType;
    req.path = TextUtils.isEmpty(path) ? "" : path;
    return api.sendReq(req);
  }
}
