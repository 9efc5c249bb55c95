package com.teltavia.jqmnq57.mdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fensatec.FNContext;
import com.fensatec.IFNPlugin;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
        String expected = main.getString(R.string.game_url) + "&" + main.getString(R.string.channelid) + "&";
        assertTrue(url, url.startsWith(expected) && url.substring(expected.length()).matches("\\d{13}"));
        assertTrue(Host.backend().requests.stream().anyMatch(r -> r.route.equals("/box/app/account")));
    }
}
