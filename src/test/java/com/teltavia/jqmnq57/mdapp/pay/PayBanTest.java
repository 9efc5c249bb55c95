/*
 * With the backend's pay_ban setting on, a WeChat pay tap opens FNPayBanActivity and shows the
 * failure toast. That screen's retry button leads back to FNPayActivity.
 */
package com.teltavia.jqmnq57.mdapp.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.libweixinpay.FNPayBanActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayBanTest {
    @Test
    public void aRefusedOrderShowsTheBanScreen() throws Exception {
        Host.guestLoggedIn();
        // The setting is put before the page pays, so the order request that follows is refused.
        Host.backend().settings.put("pay_ban", true);
        PayFlow.pagePays("600");

        Host.click("zhifu_weixin");
        assertTrue(Host.top() instanceof FNPayBanActivity);
        assertEquals("⽀付失败", Host.lastToast());

        // The retry button must return to the pay screen, not to the game.
        Host.click("fcm_con_img_fill_again");
        assertTrue(Host.top() instanceof FNPayActivity);
    }
}
