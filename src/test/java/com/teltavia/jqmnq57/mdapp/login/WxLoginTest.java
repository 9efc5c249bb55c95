/*
 * Checks WeChat login both ways. An error answer with no code posts no login, shows the failure
 * toast and leaves the WeChat button usable. An answer with a code posts a type-2 login that
 * carries that code and opens MainActivity.
 */
package com.teltavia.jqmnq57.mdapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libweixinpay.FNLoginActivity;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WxLoginTest {
    @Test
    public void weChatsRefusalFailsAndItsCodeLogsIn() {
        Host.startAgreed();
        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");

        Host.click("wechat");
        // An error result with a null code must not reach the backend at all.
        Host.wxAuth(-4, null);
        assertTrue(Host.requests("/box/app/login").isEmpty());
        assertEquals("登录失败", Host.toasts().get(Host.toasts().size() - 1));
        assertTrue(Host.top() instanceof FNLoginActivity);
        // The button stays clickable after a failure, so the second attempt below is possible.
        assertTrue(Host.find("wechat").isClickable());

        Host.click("wechat");
        Host.wxAuth(0, "WXCODE0001");
        // This is request 0, which shows the failed attempt posted nothing.
        BackendServer.Request login = Host.requests("/box/app/login").get(0);
        assertEquals("2", login.get("login_type"));
        assertEquals("WXCODE0001", login.get("auth_code"));
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(Host.pageScripts().get(Host.pageScripts().size() - 1).contains("\\\"loginType\\\":2"));
    }
}
