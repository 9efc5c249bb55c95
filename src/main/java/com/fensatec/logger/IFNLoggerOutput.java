/*
 * Receives each record that passes FNLogger's checks, along with the composed tag.
 */
package com.fensatec.logger;

public interface IFNLoggerOutput {
    void log(@IFNLogger.LogLevel int level, String tag, String message, Throwable e);
}
