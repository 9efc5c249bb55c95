/*
 * Checks that tapping no on the consent screen ends the app with status 0, sends no privacy_read
 * request and never registers push, which leaves xgToken null.
 */
package com.teltavia.jqmnq57.mdapp.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fensatec.missions.FNMissions;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentRefusedTest {
    @Test
    public void refusingClosesTheApp() {
        Host.start();
        Host.click("fn_privacy_btn_no_text");
        // Settling lets the exit run before exitStatus is read.
        Host.settle();

        assertEquals(Integer.valueOf(0), Host.exitStatus);
        assertTrue(Host.requests("/box/app/v1/privacy_read").isEmpty());
        assertNull(FNMissions.xgToken);
    }
}
