/*
 * Checks that OpenKeFu sends nothing until a player has logged in. After that it must launch the
 * customer-service mini-program with the player's uid and with the zone, role, level and name that
 * ReportPlayerLogin supplied.
 */
package com.teltavia.jqmnq57.mdapp.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.fensatec.conf.GameConf;
import com.fensatec.user.FNUserinfo;
import com.teltavia.jqmnq57.mdapp.host.Host;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KeFuTest {
    @Test
    public void customerServiceOpensTheMiniProgramOnlyForALoggedInPlayer() {
        Host.startAgreed();
        List<BaseReq> sent = Host.recordWeChatRequests();
        Host.js("OpenKeFu", null);
        // Before login, the call must send no WeChat request at all.
        assertTrue(sent.isEmpty());

        Host.js("Login", null);
        Host.settle();
        // The login runs through the agree button and then the guest button before the player is
        // reported.
        Host.click("fn_privacy_agree");
        Host.click("guest");
        // zoneId 3, roleId 7001, level 12 and name Hero are read back below from the launch path's
        // query.
        Host.js("ReportPlayerLogin", "\"{\\\"zoneId\\\":3,\\\"roleId\\\":\\\"7001\\\",\\\"level\\\":12,\\\"name\\\":\\\"Hero\\\",\\\"uid\\\":\\\"u1\\\"}\"");
        Host.settle();
        Host.js("OpenKeFu", null);

        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals(GameConf.CsGhId, req.userName);
        // A dummy scheme and host let Uri parse the query of the bare path.
        Uri path = Uri.parse("x://y" + req.path);
        assertEquals(FNUserinfo.getInstance().FnUid, path.getQueryParameter("game_openid"));
        // check_point is expected to be 0 for this session.
        assertEquals("0", path.getQueryParameter("check_point"));
        assertEquals("3", path.getQueryParameter("zone_id"));
        assertEquals("7001", path.getQueryParameter("role_id"));
        assertEquals("12", path.getQueryParameter("level"));
        assertEquals("Hero", path.getQueryParameter("name"));
    }
}
