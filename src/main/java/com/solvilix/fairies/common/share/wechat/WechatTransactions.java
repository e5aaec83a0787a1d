package com.solvilix.fairies.common.share.wechat;

/**
 * 微信分享及授权登陆必須指定一个请求的唯一表示
 * 该类用于生成唯一的transaction(由于生成各种具体的业务的交易号), 目前实现的有以下几个
 * 1.普通分享 --- wx_normal
 * 2.授权登陆 --- wx_login
 */

public class WechatTransactions {
  /**
   * 生成普通分享的transaction
   *
   * @return 普通分享的transaction："wx_normal " + 时间戳
   */
  public static String newNormalTransaction() {
    // Millisecond timestamp: two calls in the same millisecond return the same string.
    return "wx_normal " + String.valueOf(System.currentTimeMillis());
  }

  /**
   * 生成授权登陆的transaction
   *
   * @return 授权登陆的transaction："wx_login " + 时间戳
   */

  public static String newLoginTransaction() {
    // Same format as the normal transaction with the "wx_login " prefix instead.
    return "wx_login " + String.valueOf(System.currentTimeMillis());
  }
}
