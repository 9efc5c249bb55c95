/*
 * Rotates a list of strings through a TextSwitcher on the main looper, one step every three
 * seconds; the runnable reposts itself after each step.
 */
package com.fensatec.libRedpacket;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextSwitcher;

import java.util.List;

/** 红包广播：在 TextSwitcher 中每隔几秒轮流显示一条 */
public class TextSwitcherAnimation {
    private static final int DURATION = 3000;

    private final TextSwitcher textSwitcher;
    private final List<String> texts;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int marker;

    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // Wraps around: with three texts, marker 2 steps to 0.
            marker = (marker + 1) % texts.size();
            textSwitcher.setText(texts.get(marker));
            handler.postDelayed(this, DURATION);
        }
    };

    public TextSwitcherAnimation(TextSwitcher textSwitcher, List<String> texts) {
        this.textSwitcher = textSwitcher;
        this.texts = texts;
    }

    public void create() {
        // Cancels any pending step so repeated create calls do not stack loops.
        handler.removeCallbacks(task);
        if (texts == null || texts.isEmpty()) {
            return;
        }
        marker = 0;
        textSwitcher.setCurrentText(texts.get(0));
        // A single text is shown without animation and never rescheduled.
        if (texts.size() > 1) {
            handler.postDelayed(task, DURATION);
        }
    }
}
