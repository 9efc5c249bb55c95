/*
 * Drives the page-to-native bridge through Host: a synchronous call answers inline, an
 * asynchronous one answers through a later page script, and an unknown method name gets code -1.
 */
package com.teltavia.jqmnq57.mdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void pageCallsSyncAndAsyncMethodsAndUnknownOnesAreRefused() {
        Host.startAgreed();

        assertEquals("{\"code\":0,\"data\":\"hi［syn call］\"}", Host.js("testSyn", "\"hi\""));
        // Scripts sent to the page are read only after settle().
        Host.settle();
        // The first script pushed to the page is an addValue call carrying [3,4].
        assertTrue(Host.pageScripts().toString(), Host.pageScripts().get(0).contains("\"method\":\"addValue\"")
                && Host.pageScripts().get(0).contains("[3,4]"));

        Host.js("testAsyn", "\"yo\"");
        Host.settle();
        List<String> scripts = Host.pageScripts();
        assertTrue(scripts.toString(), scripts.get(scripts.size() - 1).contains("\"data\":\"yo [ asyn call]\""));

        assertTrue(Host.js("NoSuchMethod", "1").startsWith("{\"code\":-1"));
    }
}
