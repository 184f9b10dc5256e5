/*
 * Drives the PayEntrance plugin through AppTestCase.exec. Native payment answers with a toast, and
 * H5 payment opens H5PayDemoActivity, whose WebView client the test calls by hand. The PayResult
 * action gives back the last Alipay result code. PayTask's static paid flag chooses that code:
 * 6001 unpaid or 9000 paid.
 */
package org.apache.cordova.AliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;

import org.apache.cordova.AppTestCase;
import org.apache.cordova.PluginResult;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class PayEntranceTest extends AppTestCase {

    @After
    public void answerUnpaid() {
        // The flag is static and outlives the test, so it is set back to unpaid for the next one.
        PayTask.setPaid(false);
    }

    @Test
    public void nativePayToastsAndKeepsTheSdksResult() throws Exception {
        assertTrue(exec("PayEntrance", "NativePay", "[{\"payInfo\":\"order=1\"}]"));
        // The toast may come after exec returns, so await idles the main looper until the first
        // one shows.
        await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        exec("PayEntrance", "PayResult", "[]");
        assertEquals("6001", lastAnswer());

        PayTask.setPaid(true);
        exec("PayEntrance", "NativePay", "[{\"payInfo\":\"order=2\"}]");
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        exec("PayEntrance", "PayResult", "[]");
        assertEquals("9000", lastAnswer());
        // Only the two PayResult calls answered; NativePay reported through its toasts alone.
        assertEquals(2, results.size());
    }

    @Test
    public void h5PayShowsThePageAndKeepsAlipaysResultCodeUntilTheNextPayment() throws Exception {
        assertTrue(exec("PayEntrance", "H5Pay", "[{\"payUrl\":\"https://shop.example/order\"}]"));
        // H5Pay started an activity, and building H5PayDemoActivity from that intent runs its
        // onCreate with the given url.
        H5PayDemoActivity page = Robolectric.buildActivity(H5PayDemoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        WebView view = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView web = shadowOf(view);
        assertEquals("https://shop.example/order", web.getLastLoadedUrl());

        // A url outside alipay.com is declined by PayTask and loaded by the view itself.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://shop.example/cart");
        assertEquals("https://shop.example/cart", web.getLastLoadedUrl());
        // This url is taken by PayTask, whose callback loads the decoded return_url.
        web.getWebViewClient().shouldOverrideUrlLoading(view,
                "https://mclient.alipay.com/pay?return_url=https%3A%2F%2Fshop.example%2Fdone");
        assertEquals("https://shop.example/done", web.getLastLoadedUrl());
        assertTrue(exec("PayEntrance", "PayResult", "[]"));
        assertEquals("6001", lastAnswer());

        exec("PayEntrance", "H5Pay", "[{\"payUrl\":\"https://shop.example/order\"}]");
        exec("PayEntrance", "PayResult", "[]");
        // A new H5Pay resets the kept code, so PayResult answers "0" before any page reports
        // again.
        assertEquals("0", lastAnswer());
    }

    @Test
    public void payWithoutPayInfoOrPayUrlGetsTheError() throws Exception {
        exec("PayEntrance", "NativePay", "[{}]");
        exec("PayEntrance", "H5Pay", "[]");
        assertEquals(2, results.size());
        for (PluginResult result : results) {
            assertEquals(PluginResult.Status.ERROR.ordinal(), result.getStatus());
            assertEquals("调取支付失败", result.getStrMessage());
        }
    }
}
