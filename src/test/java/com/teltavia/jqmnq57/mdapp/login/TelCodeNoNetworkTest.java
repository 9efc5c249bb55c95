/*
 * With the backend down, asking for a phone code shows the send-failure toast and stays on
 * FNTelLoginActivity. The get-code button stays clickable, so the player can ask again.
 */
package com.teltavia.jqmnq57.mdapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libweixinpay.FNTelLoginActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelCodeNoNetworkTest {
    @Test
    public void aCodeThatCouldNotBeSentIsReportedAndCanBeAskedForAgain() {
        Host.startAgreed();
        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");
        Host.click("tel");
        Host.type("tel_login_phone", "13800138000");

        Host.backendDown();
        Host.click("get_code_txt");
        assertEquals("验证码发送失败", Host.lastToast());
        assertTrue(Host.top() instanceof FNTelLoginActivity);
        // A button left unclickable after a failed send would leave the player no way to retry.
        assertTrue(Host.find("get_code_txt").isClickable());
    }
}
