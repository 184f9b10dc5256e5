/*
 * Runs Alipay's payV2 on a new thread, because the call returns its result map only once the
 * payment ends. The map is then posted to a Handler, which parses it with PayResult, stores the
 * status in PayEntrance.payResultCode and shows a success or failure toast. payThreadMethod sets
 * cordovaActivity before starting the thread, so the toast has a context when the message arrives.
 */
package org.apache.cordova.AliPay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.apache.cordova.CordovaActivity;

public class PayThread extends FragmentActivity{
    private CordovaActivity cordovaActivity;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // The status is stored even when it is not "9000", so PayResult returns the actual
            // failure code and not "0".
            PayEntrance.payResultCode = resultStatus;//支付宝的支付结果标识
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 支付成功
                Toast.makeText(cordovaActivity, "支付成功", Toast.LENGTH_SHORT).show();
            } else {
                // 支付失败
                Toast.makeText(cordovaActivity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public void payThreadMethod(final CordovaActivity cordovaActivity, final String orderInfo){

        this.cordovaActivity = cordovaActivity;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(cordovaActivity);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo,true);
                Log.i("msp", result.toString());

                // handleMessage reads only obj, so the value of what is never checked.
                Message msg = new Message();
                msg.what = 200;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 在子线程中调用支付接口
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
