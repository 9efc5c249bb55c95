/*
 * Plays a guest login from the bridge's Login call. A guest tap before the agreement is ticked
 * only toasts, and the privacy link opens a web page that is closed again. After agreeing, the
 * backend gets a guest login and the page receives the uid. A second login on the same device must
 * keep that uid.
 */
package com.teltavia.jqmnq57.mdapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libweixinpay.FNLoginActivity;
import com.fensatec.libweixinpay.FNWebActivity;
import com.fensatec.user.FNUserinfo;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    @Test
    public void guestLoginNeedsTheAgreementAndKeepsTheDevicesUid() {
        Host.startAgreed();
        Host.js("Login", null);
        Host.settle();
        assertTrue(Host.top() instanceof FNLoginActivity);

        Host.click("guest");
        // With the agreement unticked, no login request may reach the backend; the refusal shows
        // only as a toast.
        assertTrue(Host.requests("/box/app/login").isEmpty());
        assertEquals("请先阅读并同意用户协议和隐私政策", Host.toasts().get(Host.toasts().size() - 1));

        Host.click("fn_privacy_link");
        assertTrue(Host.top() instanceof FNWebActivity);
        Host.click("fn_web_close");

        Host.click("fn_privacy_agree");
        Host.click("guest");
        // get(0) is the first login request of this run, and it must carry login_type 1.
        assertEquals("1", Host.requests("/box/app/login").get(0).get("login_type"));
        assertTrue(Host.top() instanceof MainActivity);
        String uid = FNUserinfo.getInstance().FnUid;
        List<String> scripts = Host.pageScripts();
        // The uid sits inside an escaped JSON string in the last script sent to the page, hence
        // the backslash-escaped quotes.
        assertTrue(scripts.toString(), scripts.get(scripts.size() - 1).contains("\\\"fn_uid\\\":\\\"" + uid + "\\\""));

        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");
        Host.click("guest");
        // The second guest login must return the uid from the first.
        assertEquals(uid, FNUserinfo.getInstance().FnUid);
    }
}
