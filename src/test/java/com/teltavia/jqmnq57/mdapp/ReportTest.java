/*
 * Sends page report calls and reads what reaches the backend stats route, matching each by its
 * type field. Malformed or incomplete input must send nothing, and a queued mission that throws
 * must not stop later reports.
 */
package com.teltavia.jqmnq57.mdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fensatec.FNContext;
import com.fensatec.missions.FNMissions;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Newest first, so each check sees the latest report of a type; an absent type fails with
     * every captured report listed.
     */
    private static BackendServer.Request last(String type) {
        List<BackendServer.Request> stats = Host.requests("/box/stats_sdk_new");
        for (int i = stats.size() - 1; i >= 0; i--) {
            if (type.equals(stats.get(i).get("type"))) {
                return stats.get(i);
            }
        }
        throw new AssertionError("no report of type " + type + " in " + stats);
    }

    @Test
    public void pageReportsReachTheBackendAndMalformedOnesSendNothing() {
        Host.startAgreed();

        Host.js("ReportLevel", "5");
        Host.settle();
        // ReportLevel becomes type 16 with the level in extra.
        assertEquals("5", last("16").get("extra"));

        Host.js("ReportLogEvent", "\"{\\\"step\\\":3}\"");
        Host.settle();
        // The event JSON's step field lands in sub_type of a type 10 report.
        assertEquals("3", last("10").get("sub_type"));

        int before = Host.requests("/box/stats_sdk_new").size();
        Host.js("ReportLogEvent", "\"{step\"");
        Host.js("ReportPlayerLogin", "\"{\\\"zoneId\\\":1}\"");
        Host.settle();
        // Broken JSON and a login missing its role fields leave the request count unchanged.
        assertEquals(before, Host.requests("/box/stats_sdk_new").size());

        Host.js("ReportStartTime", null);
        // ReportStartTime must leave a positive load duration.
        assertTrue(FNContext.getInstance().getAnalysis().appLoadDuration > 0);
        Host.js("ReportPlayerLogin", "\"{\\\"zoneId\\\":1,\\\"roleId\\\":\\\"7\\\",\\\"level\\\":3,\\\"name\\\":\\\"n\\\",\\\"uid\\\":\\\"u\\\"}\"");
        Host.settle();
        BackendServer.Request openId = last("1");
        assertEquals("3", openId.get("sub_type"));
        assertEquals("7", openId.get("srole_id"));

        Host.js("ReportPlayerLogin", "\"{\\\"zoneId\\\":1,\\\"roleId\\\":\\\"8\\\",\\\"level\\\":9,\\\"name\\\":\\\"m\\\",\\\"uid\\\":\\\"u\\\"}\"");
        // The throwing mission sits between the second login and the level report; the level
        // report still arrives, tagged with role 8.
        FNMissions.addToQueue(() -> {
            throw new IllegalStateException("a mission that fails");
        });
        Host.js("ReportLevel", "10");
        Host.settle();
        assertEquals("10", last("16").get("extra"));
        assertEquals("8", last("16").get("srole_id"));
    }
}
