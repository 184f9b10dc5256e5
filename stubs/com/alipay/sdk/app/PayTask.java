/*
 * Stand-in for the Alipay SDK's PayTask, the client of Alipay's payment service, which can't be
 * reached here. It takes no money: every payment answers unpaid (6001, payment cancelled) until a
 * test's own call of setPaid(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile boolean paid = false;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    private static String resultStatus() {
        return paid ? "9000" : "6001";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus());
        result.put("result", paid ? orderInfo : "");
        result.put("memo", paid ? "paid" : "payment cancelled");
        return result;
    }

    /**
     * Takes a url of Alipay's (host alipay.com or under it) and reports its result, with the url's
     * return_url, to the callback; answers false for any other url.
     */
    public boolean payInterceptorWithUrl(String url, boolean showLoading, H5PayCallback callback) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host == null || !(host.equals("alipay.com") || host.endsWith(".alipay.com"))) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(resultStatus(), uri.getQueryParameter("return_url")));
        return true;
    }
}
