/*
 * Drives QQ login through the page's Login call and checks three results. A cancelled answer from
 * QQ is reported to the page as a cancel. A successful answer posts a type-3 login that carries
 * the openid and opens MainActivity. A later QQ click logs in again with the same openid, with no
 * new answer from QQ.
 */
package com.teltavia.jqmnq57.mdapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;
import com.tencent.connect.common.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    @Test
    public void qqsAnswerLogsIn() {
        Host.startAgreed();
        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");
        Host.click("qq");
        // A cancelled answer posts no login, which is why the successful login below is request 0.
        Host.qqAnswer(Activity.RESULT_CANCELED, null);
        assertTrue(Host.pageScripts().get(Host.pageScripts().size() - 1).contains("cancel"));

        Host.click("qq");
        Host.qqAnswer(Activity.RESULT_OK, new Intent().putExtra(Constants.KEY_RESPONSE, "{\"ret\":0,\"openid\":\"QQ42\","
                + "\"access_token\":\"tok\",\"pay_token\":\"pt\",\"expires_in\":7776000,\"pf\":\"qq_m\",\"pfkey\":\"k\","
                + "\"login_cost\":10,\"query_authority_cost\":5,\"authority_cost\":3,\"expires_time\":1800000000}"));

        assertEquals("3", Host.requests("/box/app/login").get(0).get("login_type"));
        assertEquals("QQ42", Host.requests("/box/app/login").get(0).get("qq_openid"));
        assertTrue(Host.top() instanceof MainActivity);
        // The page script carries JSON quoted inside a string, so the key is matched with escaped
        // quotes.
        assertTrue(Host.pageScripts().get(Host.pageScripts().size() - 1).contains("\\\"loginType\\\":3"));

        Host.js("Login", null);
        Host.settle();
        Host.click("fn_privacy_agree");
        Host.click("qq");
        // Request 1 has the openid from the first answer, even though QQ gave no answer this time.
        assertEquals("QQ42", Host.requests("/box/app/login").get(1).get("qq_openid"));
        assertTrue(Host.top() instanceof MainActivity);
    }
}
