/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app.PayTask), which no registry serves.
 * Billing is not done here: payV2 never pays. It answers as Alipay does when an order is not paid:
 * resultStatus "4000" (order failed) for an empty order, else "6001" (cancelled by the user),
 * never "9000" (paid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Pays the signed order string; the result map has resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (orderInfo == null || orderInfo.trim().isEmpty()) {
            result.put("resultStatus", "4000");
            result.put("memo", "order is empty");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "payment not made");
        }
        result.put("result", "");
        return result;
    }
}
