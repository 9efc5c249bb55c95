/*
 * Checks that backend answers reaching the app after the red-packet window closed still take
 * effect. A collect answer still opens the reward confirmation. A WeChat bind started from the
 * window still succeeds after the window is shut.
 */
package com.teltavia.jqmnq57.mdapp.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libRedpacket.RedPacketGetRewardConfirm;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketLeftEarlyTest {
    @Test
    public void answersThatArriveAfterTheWindowClosedStillLand() {
        Host.guestLoggedIn();
        RedPacketFlow.roleReported(3);
        RedPacketFlow.openThroughTheRoundView();

        // The click and the close run inside a block synchronized on the backend object. If the
        // backend answers under that same lock, the collect answer can only arrive after the
        // window has closed.
        synchronized (Host.backend()) {
            Host.find("redPacketTaskItemCanGet").performClick();
            Host.click("redPacketInGameClose");
        }
        // Settling after the block lets the held answer land.
        Host.settle();
        assertEquals(1, Host.requests("/box/redenvelop/collect").size());
        assertTrue(Host.top() instanceof RedPacketGetRewardConfirm);
        Host.click("redPacketGetRewardConfirmBtn");

        RedPacketFlow.openThroughTheRoundView();
        Host.click("redPacketInGameBindStatus");
        // The window closes before the WeChat answer arrives.
        Host.click("redPacketInGameClose");
        Host.wxAuth(0, "BINDCODE04");
        assertEquals("微信绑定成功", Host.lastToast());
    }
}
