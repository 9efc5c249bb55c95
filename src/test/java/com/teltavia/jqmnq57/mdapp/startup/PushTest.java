/*
 * After consent, checks that push registration produced a 32-digit lowercase hex token. It also
 * checks that two local notifications were posted, carrying GameConf's push title and text. Once
 * the game reports a player login, the token must be sent as xg_token on the first type-1 stats
 * report.
 */
package com.teltavia.jqmnq57.mdapp.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test
    public void agreeingRegistersPushAndSetsTheNewDevicesLocalNotifications() throws Exception {
        MainActivity main = Host.startAgreed();

        // The XGPushManager stub strips the dashes from a UUID, which leaves exactly 32 hex
        // digits.
        assertTrue(FNMissions.xgToken.matches("[0-9a-f]{32}"));
        List<Notification> shown = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Order matters here: the first posted notification is checked for its title and the
        // second for its text.
        assertEquals(2, shown.size());
        assertEquals(GameConf.PushTitle, shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(GameConf.PushContent, shown.get(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // The argument is a JSON string literal wrapping the player JSON, so the inner quotes are
        // escaped twice.
        Host.js("ReportPlayerLogin", "\"{\\\"zoneId\\\":1,\\\"roleId\\\":\\\"7\\\",\\\"level\\\":3,\\\"name\\\":\\\"n\\\",\\\"uid\\\":\\\"u\\\"}\"");
        Host.settle();
        assertEquals(FNMissions.xgToken, Host.requests("/box/stats_sdk_new").stream()
                .filter(r -> "1".equals(r.get("type"))).findFirst().get().get("xg_token"));
    }
}
