/*
 * Checks that JumpForum sends a WeChat mini-program launch right after consent, before any login.
 * The launch must target GameConf's forum id and carry from=game, an empty game_openid and the app
 * id from the manifest.
 */
package com.teltavia.jqmnq57.mdapp.wechat;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import com.fensatec.conf.GameConf;
import com.fensatec.util.FNUtils;
import com.teltavia.jqmnq57.mdapp.host.Host;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumTest {
    @Test
    public void forumOpensItsMiniProgramEvenBeforeLogin() {
        Host.startAgreed();
        // Recording starts before the JS call so that the launch request is captured in sent.
        List<BaseReq> sent = Host.recordWeChatRequests();

        Host.js("JumpForum", null);

        WXLaunchMiniProgram.Req req = (WXLaunchMiniProgram.Req) sent.get(0);
        assertEquals(GameConf.ForumGhId, req.userName);
        // req.path holds only a path and a query, so a dummy scheme and host are put in front to
        // let Uri parse its query parameters.
        Uri path = Uri.parse("x://y" + req.path);
        assertEquals("game", path.getQueryParameter("from"));
        // The openid is empty rather than missing because no player has logged in yet.
        assertEquals("", path.getQueryParameter("game_openid"));
        assertEquals(FNUtils.getApplicationMetaData("FN_APP_ID"), path.getQueryParameter("game_appid"));
    }
}
