/*
 * Round-trips page user info through the bridge: a read before any save gives empty data, a save
 * answers true, and the next read returns the saved text.
 */
package com.teltavia.jqmnq57.mdapp;

import static org.junit.Assert.assertEquals;

import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Test
    public void savedUserInfoIsReadBackAndNothingSavedReadsEmpty() {
        Host.startAgreed();

        assertEquals("{\"code\":0,\"data\":\"\"}", Host.js("GetUserInfo", null));
        assertEquals("{\"code\":0,\"data\":true}", Host.js("SaveUserInfo", "\"notes of player 7\""));
        assertEquals("{\"code\":0,\"data\":\"notes of player 7\"}", Host.js("GetUserInfo", null));
    }
}
