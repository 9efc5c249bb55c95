/*
 * Checks that the list call made through both FNRfm classes, com.fensatec and com.fensatec.pay,
 * reaches the backend and that each callback gets code 0 with the backend's own rfm_list.
 */
package com.teltavia.jqmnq57.mdapp.sdk;

import static org.junit.Assert.assertEquals;

import com.teltavia.jqmnq57.mdapp.host.Host;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RfmTest {
    @Test
    public void bothRfmNamesHearTheList() throws Exception {
        Host.startAgreed();
        List<String> heard = new ArrayList<>();
        JSONArray expected = Host.backend().settings.getJSONArray("rfm_list");

        com.fensatec.FNRfm.list(new JSONObject().put("act", "back"), (code, list) -> heard.add("sdk " + code + " " + list));
        // Settling after each call lets that callback run before the next call starts, so heard
        // holds the two answers in call order.
        Host.settle();
        com.fensatec.pay.FNRfm.list(new JSONObject().put("act", "pay"), (code, list) -> heard.add("pay " + code + " " + list));
        Host.settle();

        assertEquals(List.of("sdk 0 " + expected, "pay 0 " + expected), heard);
        // Only the first logged request is read, and it must be the one from the com.fensatec
        // call, which sent act back.
        assertEquals("back", Host.requests("/box/rfm/list").get(0).get("act"));
    }
}
