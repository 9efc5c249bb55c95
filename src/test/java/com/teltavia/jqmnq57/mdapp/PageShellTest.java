/*
 * Covers two shell behaviours: page downloads leave as system view intents, with an unresolvable
 * URL caught, and the back key opens an exit dialog whose continue button keeps the game and whose
 * confirm button destroys it and clears the static WebView.
 */
package com.teltavia.jqmnq57.mdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageShellTest {
    @Test
    public void downloadsGoToTheSystemAndTheBackKeyAsksBeforeExiting() throws Exception {
        MainActivity main = Host.startAgreed();

        Host.step("download http://127.0.0.1:18086/static/update.apk");
        Intent download = Host.systemIntents().get(Host.systemIntents().size() - 1);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:18086/static/update.apk", download.getDataString());
        // With activity checking on, Robolectric throws when no activity matches, which the data:
        // URL download then exercises.
        shadowOf(main.getApplication()).checkActivities(true);
        Host.step("download data:text/plain,notes");
        assertFalse(main.isFinishing());
        shadowOf(main.getApplication()).checkActivities(false);

        Host.back();
        assertTrue(Host.find("确定").isShown());
        // Dismissing with continue leaves the activity running.
        Host.click("继续游戏");
        assertFalse(main.isFinishing());

        Host.back();
        Host.click("确定");
        assertTrue(main.isDestroyed());
        assertNull(MainActivity.mWebView);
    }
}
