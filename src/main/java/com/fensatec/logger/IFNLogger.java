/*
 * Declares the chained configuration calls and per-level logging overloads that FNLogger
 * implements, plus the numeric levels it filters by. Levels rise with severity from VERBOSE (1) to
 * FETAL (6); FNLogger drops any record below the configured minimum, so setting NONE (0) as the
 * minimum lets every level through.
 */
package com.fensatec.logger;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface IFNLogger {
    int NONE = 0;
    int VERBOSE = 1;
    int DEBUG = 2;
    int INFO = 3;
    int WARN = 4;
    int ERROR = 5;
    int FETAL = 6;


    /**
     * Source-only marker for int level parameters; it is discarded at compile time and does not
     * limit which ints are accepted.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface LogLevel{}


    // 子节点标签
    IFNLogger subTag(String subTag);

    // 启用
    IFNLogger enabled(boolean e);

    // 日志级别
    IFNLogger level(@LogLevel int level);



    void fetal(String message, Throwable e);

    void fetal(String message);

    void fetal(Throwable e);

    void error(String message, Throwable e);

    void error(String message);

    void error(Throwable e);

    void warn(String message, Throwable e);

    void warn(String message);

    void warn(Throwable e);

    void info(String message, Throwable e);

    void info(String message);

    void info(Throwable e);

    void debug(String message, Throwable e);

    void debug(String message);

    void debug(Throwable e);

    void verbose(String message, Throwable e);

    void verbose(String message);

    void verbose(Throwable e);
}
