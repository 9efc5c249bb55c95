/*
 * Builds per-tag loggers that filter records by an enable flag and a minimum level, then hand each
 * record with a composed tag to every output in one process-wide list. getLogger creates a new
 * instance on each call, so subTag, enabled and level set on one logger never affect another,
 * while outputs added through addOutput are shared by all loggers. Every convenience overload
 * funnels into the private log method, which does the filtering, tag building and dispatch.
 */
package com.fensatec.logger;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class FNLogger implements IFNLogger {
    private String mTag = "";
    private String mSubTag = "";
    private static final String STATIC_PREFIX = "[FN]";
    private boolean mIsEnabled = true;
    @LogLevel
    private int mLevel = INFO;


    /**
     * Shared by every FNLogger; the static block seeds it with a logcat output, so logging works
     * with no setup.
     */
    private static List<IFNLoggerOutput> smOutputList = Collections.synchronizedList(new ArrayList<IFNLoggerOutput>());
    static {
        smOutputList.add(new FNLogcatOutput());
    }



    /**
     * A Class gives its simple name, a String is used as is, null gives an empty tag, and any
     * other object gives its runtime class's simple name; for example, passing an instance of Foo
     * yields the tag Foo.
     */
    public static IFNLogger getLogger(Object obj) {

        String tag = "";
        if (obj == null) {
            tag = "";
        } else if (obj instanceof Class) {
            tag = ((Class) (obj)).getSimpleName();
        } else if (obj instanceof String) {
            tag = (String) obj;
        } else {
            tag = obj.getClass().getSimpleName();
        }

        return new FNLogger(tag);
    }

    public static void addOutput(IFNLoggerOutput output) {
        // contains relies on equals, so adding the same output twice has no effect; null is
        // ignored.
        if ((output != null) && (!smOutputList.contains(output))) {
            smOutputList.add(output);
        }
    }

    private FNLogger(String tag) {
        if (tag != null) {
            mTag = tag;
        }
    }

    // 子节点标签
    public IFNLogger subTag(String subTag) {
        // This changes and returns this same logger, so a sub tag set by one caller shows on every
        // later message from that instance; null clears it.
        if (subTag != null) {
            mSubTag = subTag;
        } else {
            mSubTag = "";
        }

        return this;
    }

    // 启用
    public IFNLogger enabled(boolean e) {
        mIsEnabled = e;
        return this;
    }

    // 日志级别
    public IFNLogger level(@LogLevel int level) {
        mLevel = level;
        return this;
    }


    @Override
    public void fetal(String message, Throwable e) {
        log(FETAL, mTag, message, e);
    }

    @Override
    public void fetal(String message) {
        fetal(message, null);
    }

    @Override
    public void fetal(Throwable e) {
        // With a null throwable the message is empty; otherwise the throwable's own message is
        // used, and that message may be null.
        fetal(e != null ? e.getMessage() : "", e);
    }

    @Override
    public void error(String message, Throwable e) {
        log(ERROR, mTag, message, e);
    }

    @Override
    public void error(String message) {
        error(message, null);
    }

    @Override
    public void error(Throwable e) {
        error(e != null ? e.getMessage() : "", e);
    }

    @Override
    public void warn(String message, Throwable e) {
        log(WARN, mTag, message, e);
    }

    @Override
    public void warn(String message) {
        warn(message, null);
    }

    @Override
    public void warn(Throwable e) {
        warn(e != null ? e.getMessage() : "", e);
    }

    @Override
    public void info(String message, Throwable e) {
        log(INFO, mTag, message, e);
    }

    @Override
    public void info(String message) {
        info(message, null);
    }

    @Override
    public void info(Throwable e) {
        info(e != null ? e.getMessage() : "", e);
    }

    @Override
    public void debug(String message, Throwable e) {
        log(DEBUG, mTag, message, e);
    }

    @Override
    public void debug(String message) {
        debug(message, null);
    }

    @Override
    public void debug(Throwable e) {
        debug(e != null ? e.getMessage() : "", e);
    }

    @Override
    public void verbose(String message, Throwable e) {
        log(VERBOSE, mTag, message, e);
    }

    @Override
    public void verbose(String message) {
        verbose(message, null);
    }

    @Override
    public void verbose(Throwable e) {
        verbose(e != null ? e.getMessage() : "", e);
    }


    private void log(@LogLevel int level, String tag, String message, Throwable e) {
        // A record passes only when logging is enabled and its level is at least mLevel; for
        // example, after level(WARN) sets 4, info at 3 returns here while error at 5 goes on.
        if ((! mIsEnabled)
                ||
                (level < mLevel)) {
            return;
        }

        // Iterates over a copy, so an addOutput during dispatch does not change the list being
        // walked.
        Iterator<IFNLoggerOutput> itr = new ArrayList<>(smOutputList).iterator();

        StringBuilder sb = new StringBuilder(STATIC_PREFIX);
        // Composes the tag as [FN][tag], plus [subTag] when one is set, for example
        // [FN][Foo][net].
        sb.append("[").append(tag).append("]");
        if (! TextUtils.isEmpty(mSubTag)) {
            sb.append("[").append(mSubTag).append("]");
        }

        tag = sb.toString();


        while (itr.hasNext()) {
            IFNLoggerOutput o = itr.next();
            try {
                if (o != null) {
                    o.log(level, tag, message, e);
                }
            } catch (Throwable t) {
                // A failure in one output is printed and swallowed, so the remaining outputs still
                // receive the record.
                t.printStackTrace();
            }
        }
    }
}
