/*
 * Checks that a second pay request is ignored while an order is unfinished. Both the close button
 * and the back key cancel the open order and return to MainActivity, and a new order can start
 * after a cancel.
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
public class PayCancelTest {
    @Test
    public void anUnfinishedPayRefusesASecondAndClosingCancelsIt() {
        Host.guestLoggedIn();
        PayFlow.pagePays("600");
        // This second call is ignored: the amount stays 600 from the first order.
        PayFlow.pagePays("900");
        assertEquals(600, FNOrderResult.getInstance().info.Amount);

        Host.click("zhifu_close");
        assertEquals("⽀付取消", Host.lastToast());
        assertEquals(PayStatus.CANCELED, FNOrderResult.getInstance().status);
        assertTrue(Host.top() instanceof MainActivity);

        // After the cancel, the 900 order is accepted.
        PayFlow.pagePays("900");
        assertEquals(900, FNOrderResult.getInstance().info.Amount);
        // The back key cancels the order just as the close button does.
        Host.back();
        assertEquals(PayStatus.CANCELED, FNOrderResult.getInstance().status);
        assertTrue(Host.top() instanceof MainActivity);
    }
}
