/*
 * Checks the resource cache the page switches on with OpenCache: a cached MP3 is fetched from the
 * backend once however often the page asks, script and HTML are not served from it, ClearCache
 * forces one new fetch, and closing the cache stops it.
 */
package com.teltavia.jqmnq57.mdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import fnbackend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CacheTest {
    private static final String MP3 = BackendServer.prefix() + "/static/bgm.mp3";

    @Test
    public void cacheableResourcesAreServedFromDiskUntilClearedOrClosed() {
        Host.startAgreed();
        Host.js("OpenCache", "true");

        assertNotNull(Host.pageRequests(MP3));
        assertNotNull(Host.pageRequests(MP3));
        assertEquals(1, Host.requests("/static/bgm.mp3").size());

        // Only the MP3 is served here; the script and the page come back null.
        assertNull(Host.pageRequests(BackendServer.prefix() + "/static/main.js"));
        assertNull(Host.pageRequests(BackendServer.prefix() + "/static/index.html"));

        Host.js("ClearCache", null);
        assertNotNull(Host.pageRequests(MP3));
        assertEquals(2, Host.requests("/static/bgm.mp3").size());

        Host.js("OpenCache", "false");
        assertNull(Host.pageRequests(MP3));
    }
}
