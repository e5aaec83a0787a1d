/*
 * Wraps the map returned by an Alipay payment call and keeps only its status string, which is null
 * when the key is missing.
 */
package com.solvilix.fairies.common.model;

import java.util.Map;

/**
 * The answer of Alipay's PayTask.payV2: "resultStatus" is "9000" when the order was paid.
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
