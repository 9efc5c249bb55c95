/*
 * Runs against an app whose backend settings offer an update. It checks that the QQ group number
 * and join link come from the backend settings. It also checks that the version check calls
 * plugins only for versions below the mandatory one.
 */
package com.teltavia.jqmnq57.mdapp.sdk;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNAppUpdate;
import com.fensatec.FNContext;
import com.fensatec.FNQqGroup;
import com.teltavia.jqmnq57.mdapp.host.Host;
import com.teltavia.jqmnq57.mdapp.host.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = GameConfCallsTest.UpdateOffered.class)
public class GameConfCallsTest {
    /** the game's settings offer an update */
    public static class UpdateOffered extends HostApp {
        /**
         * The settings are put before super.onCreate, so the app sees them from its first start.
         */
        @Override
        public void onCreate() {
            try {
                // BackendServer.start() can throw a checked exception, which onCreate can't
                // declare, so it is wrapped.
                BackendServer.start().settings.put("update_url", "http://127.0.0.1:18086/static/mdapp-3.2.apk")
                        .put("mandatory_update_version", "3.2.0");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }
    }

    @Test
    public void qqGroupAndUpdateCheckFollowTheAccountAnswer() throws Exception {
        Host.startAgreed();
        // A one-element array gives the anonymous plugin a counter it can change.
        int[] updates = {0};
        FNContext.getInstance().addPlugin(new BaseAnalysisProvider(FNContext.getInstance()) {
            @Override
            public void onVersionCheckUpdate() {
                updates[0]++;
            }
        });

        assertEquals(Host.backend().settings.getString("qq_group_num"), FNQqGroup.getQqGroup());
        FNQqGroup.joinQqGroup();
        Host.settle();
        // The last intent sent to the system is the join request; its data must be the backend's
        // group URL.
        Intent join = Host.systemIntents().get(Host.systemIntents().size() - 1);
        assertEquals(Host.backend().settings.getString("qq_group_url"), join.getDataString());

        // Versions compare by number, not by text: 3.2.0 is equal and 3.10.0 is newer, so neither
        // asks for the update. 3.1.9 is older, so one call results.
        FNAppUpdate.CheckUpdate("3.2.0");
        FNAppUpdate.CheckUpdate("3.10.0");
        assertEquals(0, updates[0]);
        FNAppUpdate.CheckUpdate("3.1.9");
        assertEquals(1, updates[0]);
    }
}
