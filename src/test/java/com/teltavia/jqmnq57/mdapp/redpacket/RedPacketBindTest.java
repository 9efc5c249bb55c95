/*
 * Checks that withdrawal needs WeChat bound. Cash-out shows the account as unbound and refuses a
 * withdrawal without posting one. Binding through a WeChat answer posts that code to the bind
 * endpoint and switches the label to bound.
 */
package com.teltavia.jqmnq57.mdapp.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libRedpacket.RedPacketCashOut;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketBindTest {
    @Test
    public void cashingOutNeedsWeChatBoundThroughItsAuth() {
        Host.guestLoggedIn();
        RedPacketFlow.roleReported(3);
        RedPacketFlow.openThroughTheRoundView();
        // Collecting one reward first gives a balance, so the refusal below is about binding and
        // not the amount.
        Host.click("redPacketTaskItemCanGet");
        Host.click("redPacketGetRewardConfirmBtn");
        Host.click("redPacketInGameCashOut");
        assertTrue(Host.top() instanceof RedPacketCashOut);
        assertTrue(RedPacketFlow.texts().contains("未绑定微信"));

        Host.click("redPacketCashOutItem0");
        // The refusal happens on the device: the withdraw endpoint sees nothing.
        Host.click("redPacketCashOutBtn");
        assertEquals("请先绑定微信，再提现", Host.lastToast());
        assertTrue(Host.requests("/box/redenvelop/withdraw").isEmpty());

        Host.click("redPacketCashOutGoBind");
        Host.wxAuth(0, "BINDCODE01");
        assertEquals("BINDCODE01", Host.requests("/box/app/bind").get(0).get("auth_code"));
        assertEquals("微信绑定成功", Host.lastToast());
        // The label updates on the open cash-out screen without reopening it.
        assertTrue(RedPacketFlow.texts().contains("已绑定微信"));
    }
}
