/*
 * Forwards each log record to Android's Log class, choosing the call by level: FETAL goes to
 * Log.wtf, ERROR to Log.e, and so on down to VERBOSE, which goes to Log.v. A level outside these
 * six, such as NONE, matches no case and is dropped without output.
 */
package com.fensatec.logger;

import android.util.Log;

public class FNLogcatOutput implements IFNLoggerOutput {
    @Override
    public void log(@IFNLogger.LogLevel int level, String tag, String message, Throwable e) {

        switch (level) {
            case IFNLogger.FETAL:
                Log.wtf(tag, message, e);
                break;

            case IFNLogger.ERROR:
                Log.e(tag, message, e);
                break;

            case IFNLogger.WARN:
                Log.w(tag, message, e);
                break;

            case IFNLogger.INFO:
                Log.i(tag, message, e);
                break;

            case IFNLogger.DEBUG:
                Log.d(tag, message, e);
                break;

            case IFNLogger.VERBOSE:
                Log.v(tag, message, e);
                break;
        }
    }
}
