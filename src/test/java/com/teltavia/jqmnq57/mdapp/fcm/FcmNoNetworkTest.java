/*
 * Checks that when the backend stops answering after the real-name form reaches
 * FcmConfirmActivity, tapping confirm shows the app's network-error toast and keeps the confirm
 * screen on top.
 */
package com.teltavia.jqmnq57.mdapp.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libbase.FcmConfirmActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = FcmFlowTest.RealNameNeeded.class)
public class FcmNoNetworkTest {
    @Test
    public void confirmingWithoutANetworkSaysSoAndStaysOnTheConfirmScreen() {
        Host.guestLoggedIn();
        Host.click("fcm_tips_go");
        Host.type("fcm_name", "张三");
        Host.type("fcm_id", "11010519491231002X");
        Host.click("fcm_submit");
        assertTrue(Host.top() instanceof FcmConfirmActivity);

        // The server is stopped only once the confirm screen is up, so the failure falls on the
        // confirm tap; nothing restarts it afterwards.
        Host.backendDown();
        Host.click("fcm_con_submit");
        assertEquals("bad netwrok status!", Host.lastToast());
        assertTrue(Host.top() instanceof FcmConfirmActivity);
    }
}
