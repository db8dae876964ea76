// Stand-in for Alipay's PayResult (no Alipay here): reads PayTask's result map.
package com.alipay.sdk.pay;

import java.util.Map;

public class PayResult {
    private final Map<String, String> rawResult;

    public PayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
    }

    public String getResultStatus() {
        return rawResult.get("resultStatus");
    }

    public String getResult() {
        return rawResult.get("result");
    }
}
