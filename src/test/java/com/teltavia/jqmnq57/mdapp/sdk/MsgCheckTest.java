/*
 * Checks the text filter. Allowed text comes back to the callback with code 0 and the text itself.
 * Refused text comes back with its error code and empty text.
 */
package com.teltavia.jqmnq57.mdapp.sdk;

import static org.junit.Assert.assertEquals;

import com.fensatec.FNMsgCheck;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MsgCheckTest {
    @Test
    public void cleanTextComesBackAndRefusedTextDoesNot() {
        Host.startAgreed();
        List<String> heard = new ArrayList<>();

        FNMsgCheck.check("一起组队打副本", (code, text) -> heard.add(code + ":" + text));
        Host.settle();
        FNMsgCheck.check("出售外挂", (code, text) -> heard.add(code + ":" + text));
        Host.settle();

        // The callback runs once for each check, in call order; the refused text is not echoed.
        assertEquals(List.of("0:一起组队打副本", "87014:"), heard);
    }
}
