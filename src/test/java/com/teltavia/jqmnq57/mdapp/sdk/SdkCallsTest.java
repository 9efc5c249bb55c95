/*
 * Drives one session through the FNSdk entry points after consent. A plugin added to FNContext
 * records the role and guide events, and the privacy and guest-login callbacks record their
 * results. The backend's request log is then checked for the login, role, goods-flow and activity
 * reports. The plugin is registered before any SDK call so it can hear them. Host.settle() runs
 * after the login and again after the reports, so queued work finishes before each group of
 * assertions.
 */
package com.teltavia.jqmnq57.mdapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.IFNCallBackHandler;
import com.fensatec.analysis.FNActInfo;
import com.fensatec.analysis.FNGrowthInfo;
import com.fensatec.analysis.FNResourceChange;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.user.FNRoleinfo;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SdkCallsTest {
    @Test
    public void loginRoleAndBehaviourCallsReachThePluginsAndTheBackend() {
        Host.startAgreed();
        List<String> heard = new ArrayList<>();
        // The anonymous provider overrides only these two callbacks, and every other event falls
        // through to BaseAnalysisProvider's own methods.
        FNContext.getInstance().addPlugin(new BaseAnalysisProvider(FNContext.getInstance()) {
            @Override
            public void onCreateRole(String account, int zone, String role) {
                heard.add("role " + account + " " + zone + " " + role);
            }

            @Override
            public void onGuideFinish() {
                heard.add("guide");
            }
        });

        FNSdk.onPrivacyResult(new IFNCallBackHandler() {
            @Override
            public void onSuccess(String msg) {
                heard.add("privacy " + msg);
            }

            @Override
            public void onFail(String msg) {
                heard.add("privacy " + msg);
            }
        });
        // onCancel records nothing, so a cancelled login would show up only as a missing "login"
        // entry.
        FNSdk.GuestLogin(new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo info) {
                heard.add("login");
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFailed(String code, String msg) {
                heard.add("failed " + code);
            }
        });
        Host.settle();
        // Guest login must post login_type 1 to the login endpoint before any role is created.
        assertEquals("1", Host.requests("/box/app/login").get(0).get("login_type"));

        // The expected "role 0 2 Newbie" below shows how this info reaches the plugin: account 0,
        // zone 2, role Newbie; the id 9001 is checked later as srole_id.
        FNSdk.onCreateRole(new FNRoleinfo(2, "9001", 1, "Newbie", false, "u9", "", 0L));
        FNSdk.onFinishGuide();
        // The resource change and the growth report are both expected on goods_flow, which is why
        // the count below is 2.
        FNSdk.reportGoodsFlow(new FNResourceChange("shop", "coin", "c1", "add", 10, 5, 15, "buy"));
        FNSdk.onGrowth(new FNGrowthInfo("quest", "exp", "e1", "add", 100, 50, 150, "quest"));
        FNSdk.reportActivityBehavior(new FNActInfo("lobby", "act7", "join", "1"));
        Host.settle();

        // The order proves that privacy agree arrived before login and that the plugin heard the
        // role before the guide.
        assertEquals(List.of("privacy agree", "login", "role 0 2 Newbie", "guide"), heard);
        // The stats request must carry type 1, sub_type 3 and the role id 9001 taken from the
        // FNRoleinfo above.
        assertTrue(Host.requests("/box/stats_sdk_new").stream()
                .anyMatch(r -> "1".equals(r.get("type")) && "3".equals(r.get("sub_type")) && "9001".equals(r.get("srole_id"))));
        assertEquals(2, Host.requests("/box/stats/report/goods_flow").size());
        assertTrue(Host.requests("/box/stats/report/game_activity").stream().anyMatch(r -> "act7".equals(r.get("activity_id"))));
    }
}
