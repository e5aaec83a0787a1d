/*
 * Mutable holder read by shareWebpage, which recycles the thumbnail after use.
 */
package com.solvilix.fairies.common.share.wechat;

import android.graphics.Bitmap;

/**
 * 保存要分享的内容
 */
public class ShareContent {
  public String title, description, url;
  public Bitmap thumbnail;
  public boolean timeline;
}
