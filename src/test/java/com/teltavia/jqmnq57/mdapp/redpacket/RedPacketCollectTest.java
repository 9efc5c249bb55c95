/*
 * Checks collecting one task reward. The tap posts the collect with the task id and opens a
 * confirmation showing 1. Confirming returns to the in-game screen with 1 yuan and marks the task
 * status 2, so the reward can't be taken twice. The rule screen opens and closes back to the same
 * screen.
 */
package com.teltavia.jqmnq57.mdapp.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libRedpacket.RedPacketGetRewardConfirm;
import com.fensatec.libRedpacket.RedPacketInGameState;
import com.fensatec.libRedpacket.RedPacketManager;
import com.fensatec.libRedpacket.RedPacketRule;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RedPacketCollectTest {
    @Test
    public void aCompletedTasksRewardIsCollectedOnce() {
        Host.guestLoggedIn();
        RedPacketFlow.roleReported(3);
        RedPacketFlow.openThroughTheRoundView();

        Host.click("redPacketTaskItemCanGet");
        // t1 is the first task the backend offers to a level-3 role.
        assertEquals("t1", Host.requests("/box/redenvelop/collect").get(0).get("task_id"));
        assertTrue(Host.top() instanceof RedPacketGetRewardConfirm);
        assertTrue(RedPacketFlow.texts().contains("1"));
        Host.click("redPacketGetRewardConfirmBtn");
        assertTrue(Host.top() instanceof RedPacketInGameState);
        assertTrue(RedPacketFlow.texts().contains("1元"));
        // The shared task list now holds status 2 for this task, changed from the collectable
        // state.
        assertEquals("2", RedPacketManager.taskDetailList.get(0).get("status"));

        // The rule screen's own back button must return to the in-game screen.
        Host.click("redPacketInGameRule");
        assertTrue(Host.top() instanceof RedPacketRule);
        Host.click("redPacketRuleBack");
        assertTrue(Host.top() instanceof RedPacketInGameState);
    }
}
