/*
 * Runs the app on an application whose onCreate stores the consent first. It then checks that the
 * privacy screen is skipped and that push registers straight away.
 */
package com.teltavia.jqmnq57.mdapp.startup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fensatec.libprivacy.FNPrivacyWebActivity;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;
import com.teltavia.jqmnq57.mdapp.host.HostApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ConsentSavedTest.PhoneWithConsent.class)
public class ConsentSavedTest {
    /** a phone whose storage already holds the consent a first run saved */
    public static class PhoneWithConsent extends HostApp {
        @Override
        public void onCreate() {
            // This is written before super.onCreate() so the flag is already stored when the app's
            // own startup reads it.
            FNUtils.saveFileToLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "true", this);
            super.onCreate();
        }
    }

    @Test
    public void aLaterStartSkipsTheConsentScreen() {
        Host.start();

        // MainActivity on top, with no privacy activity, shows the consent screen was never
        // opened.
        assertTrue(Host.top() instanceof MainActivity);
        assertFalse(Host.top() instanceof FNPrivacyWebActivity);
        // A non-empty token right after start shows push registration ran without asking for
        // consent again.
        assertTrue(FNMissions.xgToken != null && !FNMissions.xgToken.isEmpty());
    }
}
