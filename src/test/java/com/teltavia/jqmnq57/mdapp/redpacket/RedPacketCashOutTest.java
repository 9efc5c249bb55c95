/*
 * Checks withdrawal against the balance. Two collected rewards make 3 yuan, and withdrawing item 1
 * sends 300 fen and empties the balance. Withdrawing item 0 then is refused without a request. The
 * in-game screen shows 0 left and 3 cashed out, and the detail list shows +3.
 */
package com.teltavia.jqmnq57.mdapp.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.fensatec.libRedpacket.RedPacketCashOutDetail;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketCashOutTest {
    private static String text(String id) {
        return ((TextView) Host.find(id)).getText().toString();
    }

    @Test
    public void cashingOutWithinTheBalanceIsRecordedAndOverItIsRefused() {
        Host.guestLoggedIn();
        // A level-5 role gives two collectable tasks here; together their rewards make the 3 yuan
        // checked below.
        RedPacketFlow.roleReported(5);
        RedPacketFlow.openThroughTheRoundView();
        Host.click("redPacketTaskItemCanGet");
        Host.click("redPacketGetRewardConfirmBtn");
        Host.click("redPacketTaskItemCanGet");
        Host.click("redPacketGetRewardConfirmBtn");
        assertEquals("3元", text("redPacketInGameRedPacketNum"));
        Host.click("redPacketInGameCashOut");
        // Binding first means the withdrawals below are judged on the amount alone.
        Host.click("redPacketCashOutGoBind");
        Host.wxAuth(0, "BINDCODE02");

        Host.click("redPacketCashOutItem1");
        Host.click("redPacketCashOutBtn");
        // Amounts go out in fen: 3 yuan is sent as 300.
        assertEquals("300", Host.requests("/box/redenvelop/withdraw").get(0).get("amount"));
        assertEquals("提现成功，请留意微信查收！", Host.lastToast());

        Host.click("redPacketCashOutItem0");
        Host.click("redPacketCashOutBtn");
        assertEquals("红包金额未达到提现条件", Host.lastToast());
        // Still one request, so the over-balance refusal happened on the device.
        assertEquals(1, Host.requests("/box/redenvelop/withdraw").size());

        Host.click("redPacketCashOutBack");
        // Both figures are refreshed on returning from cash-out: the balance drops from 3 to 0 and
        // the cashed-out total reads 3.
        assertEquals("0元", text("redPacketInGameRedPacketNum"));
        assertEquals("3元", text("redPacketInGameAllCashOutNum"));
        Host.click("redPacketInGameDetail");
        assertTrue(Host.top() instanceof RedPacketCashOutDetail);
        assertTrue(RedPacketFlow.texts().toString(), RedPacketFlow.texts().contains("+3"));
    }
}
