/*
 * Wraps an integer result code: 0 counts as success, -2 as cancelled, and any other value as
 * neither.
 */
package com.solvilix.fairies.common.event;

import android.support.annotation.Keep;

/**
 * 微信支付的结果
 */

@Keep public class WechatPayEvent {
  private int code;

  public WechatPayEvent(int code) {
    this.code = code;
  }

  public boolean isSuccess(){
    return code == 0;
  }

  public boolean isCancle() {
    return code == -2;
  }

  public int getCode() {
    return code;
  }

}
