package com.teltavia.jqmnq57.mdapp.pay;

import com.teltavia.jqmnq57.mdapp.host.Host;

import java.util.List;

/** what the pay tests share: a logged-in player whose page asks to pay */
final class PayFlow {
    static void loggedIn() {
        Host.startAgreed();
        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");
        Host.click("guest");
    }

    static void pagePays(String price) {
        Host.js("Pay", "\"{\\\"pid\\\":\\\"gold\\\",\\\"price\\\":\\\"" + price
                + "\\\",\\\"params\\\":\\\"cp-1\\\",\\\"title\\\":\\\"gold\\\",\\\"desc\\\":\\\"gold coins\\\"}\"");
        Host.settle();
    }

    static String lastToast() {
        List<String> toasts = Host.toasts();
        return toasts.get(toasts.size() - 1);
    }
}
