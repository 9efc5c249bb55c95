/*
 * Follows real-name verification after a guest login when the backend settings demand it. The form
 * rejects a one-character name, a 17-character ID and a wrong check character without contacting
 * the backend. A valid ID leads to a confirm screen that can return to the form prefilled, and
 * only the final confirm posts the ID, returns to MainActivity and sends the page one callback.
 */
package com.teltavia.jqmnq57.mdapp.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libbase.FcmActivity;
import com.fensatec.libbase.FcmConfirmActivity;
import com.fensatec.libbase.FcmTipsActivity;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;
import com.teltavia.jqmnq57.mdapp.host.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = FcmFlowTest.RealNameNeeded.class)
public class FcmFlowTest {
    /** the game's settings ask for a real name */
    public static class RealNameNeeded extends HostApp {
        @Override
        public void onCreate() {
            try {
                // Set before super.onCreate so the app sees the flag from its first start; the
                // checked exception from start() becomes unchecked.
                BackendServer.start().settings.put("need_real_name", true);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void loginIsHeldUntilAValidRealNameIsConfirmed() {
        Host.guestLoggedIn();
        assertTrue(Host.top() instanceof FcmTipsActivity);
        int callbacks = Host.pageScripts().size();

        Host.click("fcm_tips_go");
        assertTrue(Host.top() instanceof FcmActivity);
        // Back does not leave the form.
        Host.back();
        assertTrue(Host.top() instanceof FcmActivity);
        Host.type("fcm_name", "张");
        Host.type("fcm_id", "11010519491231002X");
        Host.click("fcm_submit");
        assertEquals("请输入正确的姓名", Host.lastToast());
        Host.type("fcm_name", "张三");
        Host.type("fcm_id", "11010519491231002");
        Host.click("fcm_submit");
        assertEquals("请输入正确的身份证号", Host.lastToast());
        Host.type("fcm_id", "110105194912310021");
        Host.click("fcm_submit");
        assertEquals("请输入正确的身份证号", Host.lastToast());
        assertTrue(Host.requests("/box/fcm").isEmpty());

        // A lowercase x passes and is shown upper-cased when the form is reopened.
        Host.type("fcm_id", "11010519491231002x");
        Host.click("fcm_submit");
        assertTrue(Host.top() instanceof FcmConfirmActivity);
        assertTrue(Host.visibleTexts(Host.top()).contains("您已成年，可正常游戏"));
        Host.click("fcm_con_fill_again");
        assertTrue(Host.visibleTexts(Host.top()).contains("11010519491231002X"));
        Host.click("fcm_submit");
        // Submitting again reaches confirmation without any callback to the page.
        assertEquals(callbacks, Host.pageScripts().size());

        Host.click("fcm_con_submit");
        assertEquals("11010519491231002X", Host.requests("/box/fcm").get(0).get("id"));
        assertTrue(Host.toasts().contains("实名认证成功"));
        assertTrue(Host.top() instanceof MainActivity);
        assertEquals(callbacks + 1, Host.pageScripts().size());
        assertTrue(Host.pageScripts().get(callbacks).contains("fn_uid"));
        // The full ID never appears in the captured log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("11010519491231002X")));
    }
}
