package com.solvilix.fairies.wxapi;

import com.solvilix.fairies.biz.payment.BaseWXPayEntryActivity;

/**
 * 微信支付回调页面.
 */
public class WXPayEntryActivity extends BaseWXPayEntryActivity {

}
