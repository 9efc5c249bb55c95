/*
 * Checks that a Login call made while the consent screen is up cannot get past it. It also checks
 * that tapping agree sends one privacy_read request, saves "true" to the local cache file, and
 * then opens the login activity that was asked for earlier.
 */
package com.teltavia.jqmnq57.mdapp.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.libprivacy.FNPrivacyWebActivity;
import com.fensatec.libweixinpay.FNLoginActivity;
import com.fensatec.util.FNUtils;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentAgreedTest {
    @Test
    public void agreeingIsSavedAndSentAndReleasesTheLoginAskedBefore() {
        MainActivity main = Host.start();
        assertTrue(Host.top() instanceof FNPrivacyWebActivity);
        // Login is asked for before consent is given, so the privacy screen must stay on top.
        Host.js("Login", null);
        Host.settle();
        assertTrue(Host.top() instanceof FNPrivacyWebActivity);

        Host.click("fn_privacy_btn_yes_text");

        assertEquals(1, Host.requests("/box/app/v1/privacy_read").size());
        // The saved consent is the text "true" in the local cache file, and it is read back
        // through the main activity's context.
        assertEquals("true", FNUtils.readFileFromLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "", main));
        // If this fails, the message shows which activity is on top.
        assertTrue(String.valueOf(Host.top()), Host.top() instanceof FNLoginActivity);
    }
}
