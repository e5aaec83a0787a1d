/*
 * Holds WeChat integration values: the app id, used both to create the SDK API and to check
 * installation, and a lookup from a category name to a mini program id.
 */
package com.solvilix.fairies.common.utlis;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinUtil {
    public static String getAppId() {
        return "YOUR_WECHAT_APP_ID";
    }

    public static boolean isWeiXinInstalled(Context context) {
        // The false argument turns off the SDK's signature check; a new API object is created on
        // each call.
        IWXAPI weiXInApiProxy = WXAPIFactory.createWXAPI(context, getAppId(), false);
        return weiXInApiProxy.isWXAppInstalled();
    }

    /**
     * 获取微信小程序的id
     *
     * @param category 所属范畴，如果新拍小程序，需要配置相应的id
     */
    public static String getMiniProgramId(String category) throws MiniProgramNotFoundException {
        // Only "fennec_english" maps to an id; any other category, including null, leaves id null
        // and throws MiniProgramNotFoundException.
        String id = null;
        // 新增的小程序填在此处
        if ("fennec_english".equals(category)) {
            id = "YOUR_MINI_PROGRAM_ID";
        }

        if (id == null) {
            throw new MiniProgramNotFoundException();
        }
        return id;
    }

    public static class MiniProgramNotFoundException extends Exception {
    }
}
