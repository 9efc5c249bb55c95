/*
 * Checks the H5 pay path. The H5 screen asks for an MWEB order and loads the backend's order page
 * into its WebView, with the backend prefix as Referer. On leaving the app it makes one status
 * check for the current order. The order stays PAYING until a later tap ends it in PAY_FAILED.
 */
package com.teltavia.jqmnq57.mdapp.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.fensatec.libweixinpay.FNPay;
import com.fensatec.libweixinpay.WeixinH5Pay;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.pay.PayStatus;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class H5PayTest {
    @Test
    public void h5PayLoadsTheOrdersPageAndStaysUnpaidOnReturn() {
        Host.guestLoggedIn();
        PayFlow.pagePays("600");
        // The page's pay screen is up first, so the H5 screen opens on top of an order already in
        // FNOrderResult.
        FNPay.H5Pay();
        Host.settle();
        assertTrue(Host.top() instanceof WeixinH5Pay);

        Host.click("h5pay_yes");
        BackendServer.Request order = Host.requests("/wxpay/v2/app_order").get(0);
        assertEquals("MWEB", order.get("trade_type"));
        WebView page = (WebView) Host.find("webview");
        // The WebView loads the mweb page under the backend prefix, with the order id as a query
        // parameter.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(BackendServer.prefix() + "/wxpay/site/mweb.html?order_id="));
        assertEquals(BackendServer.prefix(), shadowOf(page).getLastAdditionalHttpHeaders().get("Referer"));

        // Counting the earlier status checks lets the test isolate the one that leaving the app
        // triggers.
        int checks = Host.requests("/wxpay/site/qr_status").size();
        Host.away();
        // Exactly one new check is expected, and its order_id must match the order held in
        // FNOrderResult.
        assertEquals(checks + 1, Host.requests("/wxpay/site/qr_status").size());
        assertEquals(FNOrderResult.getInstance().orderid, Host.requests("/wxpay/site/qr_status").get(checks).get("order_id"));
        assertTrue(Host.top() instanceof WeixinH5Pay);
        assertEquals(PayStatus.PAYING, FNOrderResult.getInstance().status);

        Host.backend().settings.remove("pay_ban");
        Host.click("h5pay_yes");
        // The count is cumulative over both taps on h5pay_yes.
        assertEquals(4, Host.requests("/wxpay/v2/app_order").size());
        assertEquals(PayStatus.PAY_FAILED, FNOrderResult.getInstance().status);
    }
}
