/*
 * Plays the word mini-game to its end. The game opens from LoadTextGame and the test answers a, b,
 * a over three questions. It expects the result 侠客 with code XIAKE2024 and two rewards, copies the
 * code to the clipboard, and waits until the game closes itself back to MainActivity. Every
 * MediaPlayer created is recorded so that each one after the first can be checked as ended.
 */
package com.teltavia.jqmnq57.mdapp.wordgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.fensatec.libWordMiniGame.WordMiniGameActivity;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordGamePlayTest {
    @Test
    public void answersLeadToTheirGiftCodeWhichIsCopiedBeforeTheGameCloses() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Each media source reports a 200 ms duration with no preparation delay, so each sound can
        // finish within the simulated wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // Set before the app starts so that every player created during the run, the first one
        // included, is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = Host.startAgreed();
        Host.js("LoadTextGame", null);
        Host.settle();
        assertTrue(Host.top() instanceof WordMiniGameActivity);
        assertTrue(Host.visibleTexts(Host.top()).contains("测测你的江湖身份"));
        // A non-null drawable shows the start button's image was loaded.
        assertNotNull(((android.widget.ImageView) Host.find("word_mini_game_start_layout_start_btn")).getDrawable());

        Host.click("word_mini_game_start_layout_start_btn");
        assertTrue(Host.visibleTexts(Host.top()).contains("第1/3题"));
        // The first two answers move the game from question 1 to question 3.
        Host.click("word_mini_game_answer_layout_btn_a");
        Host.click("word_mini_game_answer_layout_btn_b");
        assertTrue(Host.visibleTexts(Host.top()).contains("第3/3题"));
        Host.click("word_mini_game_answer_layout_btn_a");

        WordMiniGameActivity game = (WordMiniGameActivity) Host.top();
        List<String> result = Host.visibleTexts(game);
        assertTrue(result.toString(), result.containsAll(List.of("侠客", "XIAKE2024")));
        // The reward list must hold exactly two child views for this result.
        assertEquals(2, ((android.widget.LinearLayout) Host.find("word_mini_game_result_layout_reward_list")).getChildCount());
        // Calling the answer handler directly after the result is shown must leave that result on
        // screen.
        game.onSeLBtnAClick(game.findViewById(game.getResources().getIdentifier("word_mini_game_answer_layout_btn_a", "id", game.getPackageName())));
        assertTrue(Host.visibleTexts(game).contains("XIAKE2024"));

        Host.click("word_mini_game_result_layout_copy_btn");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("XIAKE2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy must also show the confirmation text 复制成功 while the game is still open.
        assertTrue(Host.visibleTexts(game).contains("复制成功"));

        // Twelve seconds of simulated time pass, after which the game is expected to have closed
        // itself.
        Host.waitMs(12_000);
        assertTrue(Host.top() instanceof MainActivity);
        // More than two players must have been created; each one after the first must have reached
        // END, meaning it was released.
        assertTrue(players.size() > 2);
        for (ShadowMediaPlayer click : players.subList(1, players.size())) {
            assertEquals(ShadowMediaPlayer.State.END, click.getState());
        }
    }
}
