/*
 * Timer task that moves a callback onto the UI thread. The Timer's own thread runs run(), so the
 * handler is only invoked once the post reaches the UI thread.
 */
package com.fensatec.libWordMiniGame;

import com.fensatec.FNContext;

import java.util.TimerTask;

class MyTimerTask extends TimerTask {
    public IWordMiniGameHandler handler = null;

    @Override
    public void run() {
        FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                // The handler is assigned after construction, so a task scheduled without one
                // fires and does nothing.
                if (handler != null) {
                    handler.onCallBack(true);
                }
            }
        });
    }
}
