/*
 * Reports online time in repeating rounds. start records the round's start time and posts an
 * OnlineTimer after the delay. The runnable reports the elapsed time minus pausedTime through a
 * mission, clears pausedTime and starts the next three-minute round.
 */
package com.fensatec;

import android.os.Handler;
import android.util.Log;

import com.fensatec.missions.FNMissions;

import java.util.Date;

// 在线时长
public class FNOnlineTimer {

    public static long tickerStartTime;
    private static String Tag = FNOnlineTimer.class.getSimpleName();
    public static long pausedTime;

    public static void start(long delay) {
        // new Handler() binds to the calling thread's Looper, so start must run on a thread that
        // has one.
        Handler handler = new Handler();
        tickerStartTime = new Date().getTime();

        handler.postDelayed(new OnlineTimer(), delay);
    }

    /**
     * 3*60*1000 is 180000 ms, the delay between reports.
     */
    public static final long durationPeroid = 3*60*1000;

    static class OnlineTimer implements Runnable {

        @Override
        public void run() {

            Log.d(Tag, "run:");

            long currentTime = new Date().getTime();
            // For example, a round started at 0 with 20000 ms paused and run at 180000 reports
            // 160000 ms.
            long onlineTime = currentTime - tickerStartTime - pausedTime;
            if (onlineTime > 0) {
                Log.d(Tag, "addEventReportGameTime:" + onlineTime);
                FNMissions.addEventReportGameTime(onlineTime);
            }

            Log.d(Tag, "onlineTime:" + String.valueOf(onlineTime) + ",pausedTime:" + String.valueOf(pausedTime));
            // Pause time is counted per round, so it is cleared before the next round starts.
            pausedTime = 0;
            FNOnlineTimer.start(durationPeroid);
        }
    }
}
