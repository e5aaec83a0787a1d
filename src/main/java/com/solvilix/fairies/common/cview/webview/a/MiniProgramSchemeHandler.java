/*
 * Turns a fixed web URL prefix into a WeChat mini program launch. handleUrl claims only URLs with
 * that prefix, and openMiniProgram parses the query into the three fields before passing them to
 * MiniProgramJumpHelper. Parse failures and a missing WeChat install each end in a toast rather
 * than an exception.
 */
package com.solvilix.fairies.common.cview.webview.a;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.solvilix.fairies.common.android.FairyActivity;
import com.solvilix.fairies.common.utlis.MiniProgramJumpHelper;
import com.solvilix.fairies.common.utlis.WeiXinUtil;

import java.net.URL;
import java.net.URLDecoder;

public class MiniProgramSchemeHandler implements UrlHandler {
    /**
     * Filled by parseParams and kept between calls, so a URL that leaves out a key reuses the
     * value from an earlier URL.
     */
    private String codeName;
    private int openType;
    private String path;

    @Override
    public boolean handleUrl(FairyActivity activity, String url) {
        if (url.startsWith("https://www.learning-app.example/web/oiwxmp")) {
            openMiniProgram(activity, url);
            return true;
        }
        return false;
    }

    private void openMiniProgram(Context context, String url) {
        try {
            parseParams(url);
        } catch (Exception e) {
            // Any parse failure, including a URL with no query or a pair without '=', lands here;
            // only MiniProgramNotFoundException gets its own message.
            if (e instanceof WeiXinUtil.MiniProgramNotFoundException) {
                Toast.makeText(context, "跳转小程序的参数错误：" + url + "  未找到小程序", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(context, "跳转小程序的参数错误：" + url, Toast.LENGTH_LONG).show();
            }
            return;
        }

        try {
            MiniProgramJumpHelper.launchMiniProgram(context, codeName, openType, path);
        } catch (MiniProgramJumpHelper.WXNotInstallException e) {
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_LONG).show();
        }
    }

    @Nullable
    private void parseParams(String url) throws Exception {
        URL aURL = new URL(url);
        String query = aURL.getQuery();

        // For the query codename=x&open_type=2&path=pages%2Findex this sets codeName to the result
        // of WeiXinUtil.getMiniProgramId("x"), openType to 2 and path to pages/index; unknown keys
        // are ignored.
        String[] arr = query.split("&");
        for (int i = 0; i < arr.length; i++) {
            String[] itemToValue = arr[i].split("=");
            String item = itemToValue[0];
            String value = itemToValue[1];
            if ("codename".equals(item)) {
                this.codeName = WeiXinUtil.getMiniProgramId(value);
            } else if ("open_type".equals(item)) {
                this.openType = Integer.valueOf(value);
            } else if ("path".equals(item)) {
                // The single-argument decode uses the platform default charset.
                String path = URLDecoder.decode(value);
                this.path = path;
            }
        }
    }
}
