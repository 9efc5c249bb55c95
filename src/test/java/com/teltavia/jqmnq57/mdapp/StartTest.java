/*
 * Starts the app through Host and checks its startup: the six named plugins among those
 * registered, MainActivity recorded as the game activity, the game URL loaded with channel and a
 * 13-digit suffix, and an account request sent. It then runs PrivacyProvider's application-create
 * hook with no visible task and swaps in a second game screen to check orientation and
 * game-activity handover.
 */
package com.teltavia.jqmnq57.mdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;

import com.fensatec.FNContext;
import com.fensatec.FNOrentation;
import com.fensatec.libprivacy.PrivacyProvider;
import com.fensatec.IFNPlugin;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void appStartsWithItsPluginsAndLoadsTheGamePage() {
        MainActivity main = Host.start();

        List<String> plugins = new ArrayList<>();
        for (IFNPlugin plugin : FNContext.getInstance().getPlugins()) {
            plugins.add(plugin.getClass().getSimpleName());
        }
        assertTrue(plugins.toString(), plugins.containsAll(List.of("FNPayProvider", "RedPacketProvider",
                "FloatsRoundViewProvider", "PrivacyProvider", "FNXgPushProvider", "AntiAddictionProvider")));
        assertEquals(main, FNContext.getInstance().getGameActivity());

        String url = shadowOf(MainActivity.mWebView).getLastLoadedUrl();
        // Expected prefix: game_url, '&', channelid, '&'; exactly 13 digits must follow.
        String expected = main.getString(R.string.game_url) + "&" + main.getString(R.string.channelid) + "&";
        assertTrue(url, url.startsWith(expected) && url.substring(expected.length()).matches("\\d{13}"));
        assertTrue(Host.backend().requests.stream().anyMatch(r -> r.route.equals("/box/app/account")));

        // started for a receiver or service, the process has no visible task
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        // Passes if the hook runs without throwing while the task list is empty.
        new PrivacyProvider(FNContext.getInstance()).onLifecycleApplicationCreate();

        // a second game screen: the first one goes, the second resumes with the game's orientation, then goes too
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        main.finish();
        Host.settle();
        // Set while the second screen is paused; the assertion after resume shows it was applied.
        FNOrentation.setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        second.pause().resume();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, second.get().getRequestedOrientation());
        // After the first screen finishes, the second one is the recorded game activity.
        assertEquals(second.get(), FNContext.getInstance().getGameActivity());
        second.pause().stop().destroy();
    }
}
