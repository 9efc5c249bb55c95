/*
 * Checks that the answers a, b, b show the default result 大天才 with code ZN666 and that the sure
 * button closes the game. It then sets the backend's text_game_ret to -1 and checks that
 * LoadTextGame opens nothing.
 */
package com.teltavia.jqmnq57.mdapp.wordgame;

import static org.junit.Assert.assertTrue;

import com.fensatec.libWordMiniGame.WordMiniGameActivity;
import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.teltavia.jqmnq57.mdapp.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WordGameUnmatchedTest {
    @Test
    public void aChoiceNoAnswerListsShowsTheDefaultResultAndAClosedGameOpensNothing() throws Exception {
        Host.startAgreed();
        Host.js("LoadTextGame", null);
        Host.settle();
        Host.click("word_mini_game_start_layout_start_btn");
        Host.click("word_mini_game_answer_layout_btn_a");
        Host.click("word_mini_game_answer_layout_btn_b");
        Host.click("word_mini_game_answer_layout_btn_b");

        List<String> result = Host.visibleTexts(Host.top());
        assertTrue(result.toString(), result.containsAll(List.of("大天才", "ZN666")));
        // The sure button must close the game and return straight to MainActivity.
        Host.click("word_mini_game_result_layout_sure_btn");
        assertTrue(Host.top() instanceof MainActivity);

        // The backend's settings are changed in place, so the next LoadTextGame gets -1 as its
        // answer.
        Host.backend().settings.put("text_game_ret", -1);
        Host.js("LoadTextGame", null);
        Host.settle();
        // With -1 from the backend, MainActivity stays on top and no game activity opens.
        assertTrue(Host.top() instanceof MainActivity);
        assertTrue(!(Host.top() instanceof WordMiniGameActivity));
    }
}
