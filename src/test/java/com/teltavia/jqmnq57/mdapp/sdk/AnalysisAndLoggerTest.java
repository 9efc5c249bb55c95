/*
 * Exercises three SDK pieces. Ad-video and level-up events each post a stats request with their
 * own type and sub-type. A logger at WARN passes only warn and error. Outputs can be added from
 * another thread while logging goes on. The install receiver logs the added package's URI.
 */
package com.teltavia.jqmnq57.mdapp.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.fensatec.FNAnalysisStaticInterface;
import com.fensatec.FNReferrerReceiver;
import com.fensatec.logger.FNLogger;
import com.fensatec.logger.IFNLogger;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AnalysisAndLoggerTest {
    @Test
    public void adReportsLoggerLevelsAndInstallEvents() {
        MainActivity main = Host.startAgreed();

        FNAnalysisStaticInterface.onADVideoButtonShow("reward_box");
        FNAnalysisStaticInterface.onADVideoPlayStart("ad1", "reward_box");
        FNAnalysisStaticInterface.onADVideoPlayComplete("ad1", "reward_box");
        FNAnalysisStaticInterface.onPlayerLevelUp(8);
        // Settling lets the queued stats requests reach the backend before they are read.
        Host.settle();
        List<String> types = new ArrayList<>();
        // Each request becomes a type/sub-type pair, so one containsAll can check all four events.
        for (BackendServer.Request r : Host.requests("/box/stats_sdk_new")) {
            types.add(r.get("type") + "/" + r.get("sub_type"));
            // Only the type-2 (video play) events carry the ad id as extra and the scene as
            // video_sence.
            if ("2".equals(r.get("type"))) {
                assertEquals("ad1", r.get("extra"));
                assertEquals("reward_box", r.get("video_sence"));
            }
        }
        // containsAll leaves room for other stats posts the start-up may make.
        assertTrue(types.toString(), types.containsAll(List.of("5/6", "2/4", "2/6", "16/1")));

        List<String> logged = new ArrayList<>();
        FNLogger.addOutput((level, tag, message, e) -> logged.add(level + " " + tag + " " + message));
        // With level WARN the info line is dropped and warn and error pass: 2 lines.
        IFNLogger logger = FNLogger.getLogger("Game").level(IFNLogger.WARN);
        logger.info("below the level");
        logger.warn("at the level");
        logger.error("above the level");
        assertEquals(2, logged.size());
        // Each output line starts with the level value and ends with the message.
        assertTrue(logged.get(0).startsWith(IFNLogger.WARN + " ") && logged.get(0).endsWith("at the level"));

        // outputs added by another thread while the game logs
        Thread adder = new Thread(() -> {
            for (int i = 0; i < 500; i++) {
                FNLogger.addOutput((level, tag, message, e) -> { });
            }
        });
        // The loop logs for as long as the adder runs, so outputs are added while messages are
        // written; any exception here fails the test.
        adder.start();
        while (adder.isAlive()) {
            logger.warn("while outputs are added");
        }

        // The receiver gets a package-added intent directly, without going through the system.
        new FNReferrerReceiver().onReceive(main, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        assertTrue(ShadowLog.getLogsForTag("FNReferrerReceiver").stream().anyMatch(l -> l.msg.contains("package:com.example.game")));
    }
}
