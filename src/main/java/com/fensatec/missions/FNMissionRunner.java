/*
 * Runs missions one at a time on a dedicated thread, taking them from the front of a blocking
 * deque that other code fills. A RuntimeException from a mission is logged and skipped, and a 50
 * ms pause follows every mission. The loop ends only when the thread is interrupted or some other
 * throwable escapes.
 */
package com.fensatec.missions;

import android.util.Log;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 任务执行线程
 */
public class FNMissionRunner extends Thread implements Thread.UncaughtExceptionHandler {
    static final String Tag = FNMissionRunner.class.getSimpleName();

    /**
     * 任务队列
     */
    private BlockingDeque<FNMissions.IMission> queue;

    /**
     * 构造方法
     * @param queue 任务队列
     */
    public FNMissionRunner(BlockingDeque<FNMissions.IMission> queue) {
        this.queue = queue;

        // When no queue is given, the runner makes its own empty, unbounded deque.
        if (queue == null) {
            this.queue = new LinkedBlockingDeque<>();
        }
    }

    @Override
    public void run() {
        setUncaughtExceptionHandler(this);

        try {
            while (true) {
                Log.d(Tag, "queue_lentgh:" + queue.size());

                // Blocks until a mission is available; an interrupt while waiting here ends the
                // runner.
                FNMissions.IMission mission = queue.takeFirst();
                try {
                    mission.perform();
                } catch (RuntimeException e) {
                    Log.d(Tag, "mission failed: " + e);
                }

                // The pause is also an interrupt point, so interrupting during it ends the loop
                // too.
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            Log.d(Tag, "interrupted: " + e.getMessage());
        } catch (Throwable e) {
            Log.d(Tag, "uncaught exception2: " + e.getMessage());
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d(Tag, "uncaught exception: " + ex.getMessage());
    }

}
