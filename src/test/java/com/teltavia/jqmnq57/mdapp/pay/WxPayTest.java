/*
 * Follows a WeChat app payment. The tap posts an APP order and leaves the order PAYING. A -2
 * answer is reported to payfail and keeps the pay screen up. A 0 answer shows the success toast,
 * marks SUCCESS and returns to MainActivity.
 */
package com.teltavia.jqmnq57.mdapp.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.pay.PayStatus;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WxPayTest {
    @Test
    public void weChatsAnswerFailsOrPaysTheOrder() {
        Host.guestLoggedIn();
        PayFlow.pagePays("600");
        assertTrue(Host.top() instanceof FNPayActivity);

        Host.click("zhifu_weixin");
        assertEquals("APP", Host.requests("/wxpay/v2/app_order").get(0).get("trade_type"));
        assertTrue(Host.top() instanceof FNPayActivity);
        // The order stays PAYING until WeChat answers.
        assertEquals(PayStatus.PAYING, FNOrderResult.getInstance().status);

        Host.wxPay(-2);
        // The answer code is passed through to payfail as errCode.
        assertEquals("-2", Host.requests("/box/app/payfail").get(0).get("errCode"));
        // The player stays on the pay screen after a failed answer, so the second answer below can
        // still pay.
        assertTrue(Host.top() instanceof FNPayActivity);

        Host.wxPay(0);
        assertEquals("⽀付成功", Host.lastToast());
        assertEquals(PayStatus.SUCCESS, FNOrderResult.getInstance().status);
        assertTrue(Host.top() instanceof MainActivity);
    }
}
