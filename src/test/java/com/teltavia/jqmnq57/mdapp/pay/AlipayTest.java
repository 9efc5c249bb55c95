/*
 * With nowhere to hand the order to, tapping the Alipay button still posts the order with the
 * page's price of 655 fen. The order then ends in PAY_FAILED with the failure toast, and the pay
 * screen stays up.
 */
package com.teltavia.jqmnq57.mdapp.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.pay.PayStatus;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    @Test
    public void withoutAlipayTheOrderStaysUnpaid() {
        Host.guestLoggedIn();
        PayFlow.pagePays("655");

        Host.click("zhifu_ali");

        // The price string from the page reaches the order request unchanged.
        assertEquals("655", Host.requests("/wxpay/ali/order").get(0).get("price"));
        assertEquals("⽀付失败", Host.lastToast());
        assertEquals(PayStatus.PAY_FAILED, FNOrderResult.getInstance().status);
        assertTrue(Host.top() instanceof FNPayActivity);
    }
}
