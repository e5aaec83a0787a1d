/*
 * Holds five short URL strings, one field per sharing target name.
 */
package com.solvilix.fairies.common.model;

import android.support.annotation.Keep;

@Keep
public class ShortUrls {
    public String qzone;
    public String solvilix;
    public String wechat;
    public String wechatUser;
    public String weibo;
}
