/*
 * Cordova plugin with three actions. NativePay passes the order info to PayThread, and H5Pay opens
 * H5PayDemoActivity with the pay URL as the "url" extra. PayResult returns the static
 * payResultCode. Both pay actions reset the code to "0" before starting, and PayThread later
 * overwrites it with Alipay's result status, so the web side learns the outcome by calling
 * PayResult after paying.
 */
package org.apache.cordova.AliPay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;

public class PayEntrance extends CordovaPlugin {

    public static CordovaWebView jpView;
    public static Activity jpActivity;
    /**
     * Shared with PayThread's handler, which writes the result status here.
     */
    public static String payResultCode = "0";//支付宝的支付结果标识：0，未支付

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        jpView = webView;
    }

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        jpActivity = this.cordova.getActivity();

        // The pay actions only report a failure to start and never call success, so the outcome
        // must be fetched through PayResult.
        if (action.equals("NativePay")) {
            payResultCode = "0";//标识为未支付
            try {
                String payInfo = args.getJSONObject(0).getString("payInfo");//得到订单信息
                PayThread payThread = new PayThread();
                payThread.payThreadMethod((CordovaActivity)this.cordova.getActivity(),payInfo);
            } catch (Exception e) {
                callbackContext.error("调取支付失败");
            }
        } else if(action.equals("H5Pay")) {
            payResultCode = "0";//标识为未支付
            try {
                String payUrl = args.getJSONObject(0).getString("payUrl");//得到支付地址
                Intent intent = new Intent(cordova.getActivity(), H5PayDemoActivity.class);
                Bundle extras = new Bundle();
                extras.putString("url", payUrl);
                intent.putExtras(extras);
                this.cordova.getActivity().startActivity(intent);
            } catch (Exception e) {
                callbackContext.error("调取支付失败");
            }
        } else if(action.equals("PayResult")) {
            // Gives "0" until the handler has run, then the stored status, such as "9000" on
            // success.
            callbackContext.success(payResultCode);
        }
        // Returns true for every action, including unknown ones, which then get no callback.
        return true;
    }
}
