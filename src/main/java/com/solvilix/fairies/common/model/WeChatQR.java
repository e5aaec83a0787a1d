/*
 * Carries the URL of a QR code image.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class WeChatQR {

    public String url;
}
