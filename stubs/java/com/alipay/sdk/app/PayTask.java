// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (not served). Alipay is absent here, so
// no order can be paid: payV2 answers unpaid with Alipay's failure status "4000", its memo telling
// why (an unsigned order string, or no Alipay to pay it with).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers at once, whereas the real call blocks its thread while Alipay takes the payment.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        boolean signed = orderInfo != null && orderInfo.contains("app_id=") && orderInfo.contains("&sign=");
        result.put("memo", signed ? "Alipay is not available: the order was not paid" : "invalid order string");
        return result;
    }
}
