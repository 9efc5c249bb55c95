/*
 * Checks that each push call reaches the backend. The instant push goes out with its template and
 * the device's push token. The delay add, update and delete go out in call order. Delete carries
 * the user's FnUid as target and the same token.
 */
package com.teltavia.jqmnq57.mdapp.sdk;

import static org.junit.Assert.assertEquals;

import com.fensatec.FNPush;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PushCallsTest {
    @Test
    public void pushMessagesReachTheBackendWithTheTokenAndTarget() throws Exception {
        Host.guestLoggedIn();

        FNPush.InstantPush(new JSONObject().put("template_id", "energy_full").put("target", "fn1"));
        // The JSON params object is sent as its string form, checked below as {"n":5}.
        FNPush.DelayPush("energy", new JSONObject().put("n", 5), 1, 600);
        FNPush.UpdateDelayPush("energy", new JSONObject().put("n", 6), 1, 900);
        FNPush.DelDelayPush("energy", 1);
        Host.settle();

        BackendServer.Request instant = Host.requests("/box/app/push/instant").get(0);
        assertEquals("energy_full", instant.get("template_id"));
        assertEquals(FNMissions.xgToken, instant.get("xg_token"));
        List<BackendServer.Request> delays = Host.requests("/box/app/push/delay");
        // Three delay requests, one for each call from add to delete, kept in call order.
        assertEquals(3, delays.size());
        assertEquals("add", delays.get(0).get("optype"));
        assertEquals("{\"n\":5}", delays.get(0).get("params"));
        assertEquals("update", delays.get(1).get("optype"));
        assertEquals("del", delays.get(2).get("optype"));
        // DelDelayPush gets no target argument, yet its request carries the logged-in user's
        // FnUid.
        assertEquals(FNUserinfo.getInstance().FnUid, delays.get(2).get("target"));
        assertEquals(FNMissions.xgToken, delays.get(2).get("xg_token"));
    }
}
