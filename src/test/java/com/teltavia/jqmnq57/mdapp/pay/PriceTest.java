/*
 * Checks how FNPayActivity turns a fen amount into the yuan text it shows. Each call builds a
 * fresh pay screen from an order put straight into FNOrderResult, without going through the page.
 */
package com.teltavia.jqmnq57.mdapp.pay;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.fensatec.libweixinpay.FNPayActivity;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PriceTest {
    /**
     * Replaces the shared order info, builds and sets up the pay screen, reads zhifu_price by
     * resource name, and returns the text.
     */
    private static String shown(int fen) {
        FNOrderResult.getInstance().info = new FNOrderInfo("gold", fen, "", "gold", "", "", "");
        FNPayActivity pay = Robolectric.buildActivity(FNPayActivity.class).setup().get();
        String text = ((TextView) pay.findViewById(pay.getResources().getIdentifier("zhifu_price", "id", pay.getPackageName())))
                .getText().toString();
        // The screen is finished so that each call builds a fresh one from the new order.
        pay.finish();
        return text;
    }

    @Test
    public void thePayScreenShowsFenAsYuan() {
        // The app is started first so that the activities can be built.
        Host.start();
        // Trailing zeros are dropped: 600 shows 6 and 650 shows 6.5, while 5 keeps its leading
        // zeros as 0.05.
        assertEquals("6", shown(600));
        assertEquals("6.5", shown(650));
        assertEquals("6.55", shown(655));
        assertEquals("0.05", shown(5));
        assertEquals("0.5", shown(50));
    }
}
