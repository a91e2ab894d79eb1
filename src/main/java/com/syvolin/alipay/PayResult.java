/*
 * Wraps the raw payment result map, keeping its resultStatus and result values. Map.get gives null
 * for a key that is absent.
 */
package com.syvolin.alipay;

import java.util.Map;

/**
 * 支付宝支付结果：resultStatus 为 9000 表示成功
 */
public class PayResult {
    private String mResultStatus;
    private String mResult;

    public PayResult(Map<String, String> rawResult) {
        mResultStatus = rawResult.get("resultStatus");
        mResult = rawResult.get("result");
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResult() {
        return mResult;
    }
}
