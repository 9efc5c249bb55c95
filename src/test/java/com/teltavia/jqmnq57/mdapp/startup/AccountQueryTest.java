/*
 * Starts the app without agreeing to consent and checks what the account query left behind. The
 * request must carry non-empty oaid, vaid and aaid, and the answer must be copied into GameConf,
 * FNAdjustInfo, FNMissions and FNUserinfo. Expected values are read from the backend's settings,
 * so the test follows whatever the backend serves.
 */
package com.teltavia.jqmnq57.mdapp.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fensatec.FNAdjustInfo;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AccountQueryTest {
    @Test
    public void accountAnswerFillsGameConfAndTheDeviceInfo() throws Exception {
        Host.start();
        JSONObject settings = Host.backend().settings;

        // Only the first account request is inspected.
        BackendServer.Request account = Host.requests("/box/app/account").get(0);
        assertFalse(account.get("oaid").isEmpty());
        assertFalse(account.get("vaid").isEmpty());
        assertFalse(account.get("aaid").isEmpty());

        assertTrue(FNMissions.isAccountRequestFinished);
        assertEquals(settings.getString("cs_gh_id"), GameConf.CsGhId);
        assertEquals(settings.getString("qq_group_num"), GameConf.qqGroupNum);
        assertEquals(settings.getString("push_text"), GameConf.PushContent);
        assertEquals(settings.getJSONObject("adjust_info").getString("pay"), FNAdjustInfo.payToken);
        // A first run is expected to count as a new device and to get a device id prefixed fnd_
        // plus a non-empty token.
        assertTrue(FNUserinfo.getInstance().IsNewDevice);
        assertTrue(FNUserinfo.getInstance().FnDeviceId.startsWith("fnd_"));
        assertFalse(FNUserinfo.getInstance().Token.isEmpty());
    }
}
