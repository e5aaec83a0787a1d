/*
 * Watches page URLs for a course success path and sends an app broadcast when it sees one, while
 * always returning false so the web view still loads the page.
 */
package com.solvilix.fairies.common.cview.webview.a;

import android.content.Intent;
import android.net.Uri;

import com.solvilix.fairies.common.android.FairyActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路径为 /fairy/course/XXX/success 的 URL 发出购买成功广播，但不拦截该 URL
 */
public class PurchaseSuccessHandler implements UrlHandler {

    private static Pattern courseSuccessPattern = Pattern.compile("/fairy/course/([^/]+?)/success");

    @Override
    public boolean handleUrl(FairyActivity activity, String url) {
        final Uri uri = Uri.parse(url);
        final String path = uri.getPath();
        // find() matches anywhere in the path, so /m/fairy/course/abc/success/x also triggers; the
        // broadcast carries no extras.
        final Matcher matcher = courseSuccessPattern.matcher(path);
        if (matcher.find()) {
            Intent intent = new Intent("com.solvilix.fairies.PURCHASE_COURSE_SUCCESS");
            activity.sendBroadcast(intent);
        }
        return false;
    }
}
