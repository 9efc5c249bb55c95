/*
 * Sends debug lines to Logcat under the single tag mdapp.
 */
package com.teltavia.jqmnq57.mdapp.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "mdapp";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }
}
