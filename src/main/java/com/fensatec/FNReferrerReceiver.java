/*
 * Broadcast receiver that only logs the intents it receives. Package-added, package-removed and
 * all other actions each produce one log line with the intent's data string; nothing else is
 * changed.
 */
package com.fensatec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * <p/>
 * 广播接收器
 * <p/>
 *
 */
public class FNReferrerReceiver extends BroadcastReceiver{

    private static String Tag = FNReferrerReceiver.class.getSimpleName();
    String REFERRER = "referrer";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(Tag, "onReceive");
        // A null intent is logged and ignored.
        if (null == intent) {
            Log.d(Tag, "onReceive intent null");
            return;
        }
        switch (intent.getAction()) {
            case Intent.ACTION_PACKAGE_ADDED:
                Log.d(Tag, "应用安装:" + intent.getDataString());
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                Log.d(Tag, "应用安装:" + intent.getDataString());
                break;
            // Any action not matched above is logged with its action name and data string.
            default:
                Log.d(Tag, "应用事件:" + intent.getAction() + "," + intent.getDataString());
                break;
        }


    }

}
