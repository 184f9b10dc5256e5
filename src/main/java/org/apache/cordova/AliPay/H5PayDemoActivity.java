/*
 * Shows the page named by the intent's "url" extra in a JavaScript-enabled WebView and passes each
 * url the page opens to PayTask.payInterceptorWithUrl. When the SDK takes a url, its callback
 * stores the result code in the static PayEntrance.payResultCode and opens the result's return url
 * in the same view. A url the SDK declines is loaded as usual.
 */
package org.apache.cordova.AliPay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;

/**
 * 在 WebView 中打开 H5 支付页面，支付宝的地址交给支付宝 SDK 拦截支付。
 */
public class H5PayDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new PayWebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    private class PayWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            PayTask task = new PayTask(H5PayDemoActivity.this);
            boolean intercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(H5PayResultModel result) {
                    PayEntrance.payResultCode = result.getResultCode();//支付宝的支付结果标识
                    final String returnUrl = result.getReturnUrl();
                    if (!TextUtils.isEmpty(returnUrl)) {
                        // runOnUiThread runs the load at once on the UI thread and posts it there
                        // from any other thread, since WebView calls belong on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.loadUrl(returnUrl);
                            }
                        });
                    }
                }
            });
            if (!intercepted) {
                view.loadUrl(url);
            }
            // Returning true stops the WebView's own load, as both branches above have already
            // handled the url.
            return true;
        }
    }
}
