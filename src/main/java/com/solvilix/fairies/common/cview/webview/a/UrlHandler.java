/*
 * Contract for one URL handler; true means the URL was consumed.
 */
package com.solvilix.fairies.common.cview.webview.a;

import com.solvilix.fairies.common.android.FairyActivity;

public interface UrlHandler {

    boolean handleUrl(FairyActivity activity, String url);

}
