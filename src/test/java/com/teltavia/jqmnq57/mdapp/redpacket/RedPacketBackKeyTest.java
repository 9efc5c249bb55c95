/*
 * Checks the red-packet in-game screen's back button. The button is visible again after returning
 * from the cash-out and rule screens. It is also visible after a WeChat bind whose answer arrives
 * once the cash-out screen has already been left.
 */
package com.teltavia.jqmnq57.mdapp.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fensatec.libRedpacket.RedPacketInGameState;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketBackKeyTest {
    /**
     * The instanceof test comes first, so a top screen without the view never has its visibility
     * read.
     */
    private static boolean backButtonShown() {
        Activity top = Host.top();
        View back = top.findViewById(top.getResources().getIdentifier("redPacketInGameBtnBack", "id", top.getPackageName()));
        return top instanceof RedPacketInGameState && back.getVisibility() == View.VISIBLE;
    }

    @Test
    public void leavingTheCashOutAndRuleScreensBringsTheBackButtonBackAndBindingStillLands() {
        Host.guestLoggedIn();
        RedPacketFlow.roleReported(3);
        RedPacketFlow.openThroughTheRoundView();

        Host.click("redPacketInGameCashOut");
        Host.back();
        assertTrue(backButtonShown());
        Host.click("redPacketInGameRule");
        Host.back();
        assertTrue(backButtonShown());

        Host.click("redPacketInGameCashOut");
        Host.click("redPacketCashOutGoBind");
        // The cash-out screen is left before WeChat answers, so the bind result lands while the
        // in-game screen is on top.
        Host.click("redPacketCashOutBack");
        Host.wxAuth(0, "BINDCODE03");
        // The bind succeeds even though the screen that started it is gone.
        assertEquals("微信绑定成功", Host.lastToast());
        assertTrue(backButtonShown());
    }
}
