package com.teltavia.jqmnq57.mdapp.pay;

import com.teltavia.jqmnq57.mdapp.host.Host;

/** what the pay tests share: the page asking to pay */
final class PayFlow {
    /**
     * The price is in fen, as text. The JSON is escaped twice because it travels inside a JS
     * string literal.
     */
    static void pagePays(String price) {
        Host.js("Pay", "\"{\\\"pid\\\":\\\"gold\\\",\\\"price\\\":\\\"" + price
                + "\\\",\\\"params\\\":\\\"cp-1\\\",\\\"title\\\":\\\"gold\\\",\\\"desc\\\":\\\"gold coins\\\"}\"");
        Host.settle();
    }
}
