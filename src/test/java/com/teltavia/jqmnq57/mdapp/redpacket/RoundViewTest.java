/*
 * Checks that choosing the red-packet item from the floating round view reaches every added
 * plugin. The test plugin sees exactly one click, with the RedPackGame value.
 */
package com.teltavia.jqmnq57.mdapp.redpacket;

import static org.junit.Assert.assertEquals;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.InsertionGameType;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoundViewTest {
    @Test
    public void theRedPacketItemReachesThePlugins() {
        Host.startAgreed();
        List<Integer> clicked = new ArrayList<>();
        // The anonymous plugin overrides only the round-view callback and records each item it
        // receives.
        FNContext.getInstance().addPlugin(new BaseAnalysisProvider(FNContext.getInstance()) {
            @Override
            public void onFloatsRoundViewItemClick(int item) {
                clicked.add(item);
            }
        });
        // LoadRedPack comes after the plugin is added, so no click can be missed.
        Host.js("LoadRedPack", null);
        Host.settle();

        RedPacketFlow.openThroughTheRoundView();

        // A list of exactly one element means the item was reported once, not once per click.
        assertEquals(List.of(InsertionGameType.RedPackGame), clicked);
    }
}
