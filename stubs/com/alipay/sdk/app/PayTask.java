// Stand-in for Alipay's PayTask (no Alipay here): every order is answered unpaid (resultStatus
// 6001), unless a test's own call to setPaid(true) asks for a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean paid = false;

    public PayTask(Activity activity) {
        Log.i("PayTask", "PayTask " + activity);
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** orderInfo: "key=value&..." pairs, its out_trade_no is answered back. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        // Alipay's payV2 shows its payment screen and blocks until the user acts; this one shows
        // nothing and answers from the paid flag.
        Log.i("PayTask", "payV2 " + orderInfo + " showLoading " + showLoading);
        String outTradeNo = "";
        for (String pair : orderInfo.split("&")) {
            if (pair.startsWith("out_trade_no=")) outTradeNo = pair.substring("out_trade_no=".length());
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "{\"alipay_trade_app_pay_response\":{\"msg\":\"" + (paid ? "Success" : "Unpaid")
                + "\",\"out_trade_no\":\"" + outTradeNo + "\"}}");
        result.put("memo", paid ? "" : "unpaid");
        Log.i("PayTask", "payV2 answers " + result);
        return result;
    }
}
