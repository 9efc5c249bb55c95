package com.teltavia.jqmnq57.mdapp.redpacket;

import com.teltavia.jqmnq57.mdapp.host.Host;

import java.util.List;

/** what the red-packet tests share: a role and the way into the red-packet screens */
final class RedPacketFlow {
    /**
     * The tests pass level 3, or level 5 where two rewards are collected.
     */
    static void roleReported(int level) {
        Host.js("ReportPlayerLogin", "\"{\\\"zoneId\\\":3,\\\"roleId\\\":\\\"7001\\\",\\\"level\\\":" + level
                + ",\\\"name\\\":\\\"Hero\\\",\\\"uid\\\":\\\"u7001\\\"}\"");
        Host.settle();
    }

    /**
     * These clicks go by text: "福" opens the round view and "红包" is its red-packet item.
     */
    static void openThroughTheRoundView() {
        Host.click("福");
        Host.click("红包");
    }

    /**
     * These are the visible texts of whichever screen is on top.
     */
    static List<String> texts() {
        return Host.visibleTexts(Host.top());
    }
}
