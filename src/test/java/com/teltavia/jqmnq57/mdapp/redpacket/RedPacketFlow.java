package com.teltavia.jqmnq57.mdapp.redpacket;

import com.teltavia.jqmnq57.mdapp.host.Host;

import java.util.List;

/** what the red-packet tests share: a logged-in player and the way into the red-packet screens */
final class RedPacketFlow {
    static void loggedIn() {
        Host.startAgreed();
        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");
        Host.click("guest");
    }

    static void roleReported(int level) {
        Host.js("ReportPlayerLogin", "\"{\\\"zoneId\\\":3,\\\"roleId\\\":\\\"7001\\\",\\\"level\\\":" + level
                + ",\\\"name\\\":\\\"Hero\\\",\\\"uid\\\":\\\"u7001\\\"}\"");
        Host.settle();
    }

    static void openThroughTheRoundView() {
        Host.click("福");
        Host.click("红包");
    }

    static List<String> texts() {
        return Host.visibleTexts(Host.top());
    }

    static String lastToast() {
        List<String> toasts = Host.toasts();
        return toasts.get(toasts.size() - 1);
    }
}
