/*
 * Drives a guest login through the real-name form with a fixed name and ID number, checks the
 * notice on the confirm screen, then advances the app's clock to see FcmBanActivity replace
 * MainActivity.
 */
package com.teltavia.jqmnq57.mdapp.fcm;

import static org.junit.Assert.assertTrue;

import com.fensatec.libbase.FcmBanActivity;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FcmFlowTest.RealNameNeeded.class)
public class FcmMinorTest {
    @Test
    public void aMinorsPlayTimeEndsInTheBanScreen() {
        Host.guestLoggedIn();
        Host.click("fcm_tips_go");
        Host.type("fcm_name", "李四");
        Host.type("fcm_id", "11010520140101001X");
        Host.click("fcm_submit");
        assertTrue(Host.visibleTexts(Host.top()).contains("您未成年，游戏时间将受到限制"));
        Host.click("fcm_con_submit");
        assertTrue(Host.top() instanceof MainActivity);

        // 3599 s here plus 2 s below bracket the limit: MainActivity must still be on top at 3599
        // s, and FcmBanActivity must be on top by 3601 s.
        Host.waitMs(3599_000);
        assertTrue(Host.top() instanceof MainActivity);
        Host.waitMs(2_000);
        assertTrue(String.valueOf(Host.top()), Host.top() instanceof FcmBanActivity);
    }
}
