/*
 * Identifies the running process by name, using the platform call on Android 9 and later and
 * otherwise searching the running processes for the current pid.
 */
package com.fensatec.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

public class ProcessUtil {

    /** 是否主进程（进程名与包名相同） */
    public static boolean isMain(Context context) {
        // A null name from getCurrentProcessName makes this false rather than throwing.
        return context.getPackageName().equals(getCurrentProcessName(context));
    }

    /** 当前进程名 */
    public static String getCurrentProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Reached when the activity manager is missing or lists no entry for this pid.
        return null;
    }
}
