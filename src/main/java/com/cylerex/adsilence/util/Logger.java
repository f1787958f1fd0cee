/*
 * A static front for android.util.Log. Each public method picks a priority and an optional tag,
 * defaulting to "TS/lib", and hands off to the private LogStub. LogStub writes only when isDebug
 * is true and the priority is at or above its LEVEL threshold. Messages come in three forms: a
 * plain string, a format string passed through String.format, or varargs objects joined into an
 * optionally reused StringBuilder. Since isDebug starts false, nothing is written until
 * enable(true, …) is called or the flag is set.
 */
package com.cylerex.adsilence.util;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public final class Logger {
    public static final String TAG = "TS/lib";
    /**
     * Master switch that LogStub checks before any level test; it is public and mutable, so any
     * caller can toggle output.
     */
    public static boolean isDebug = false;

    static {
        // LogStub's own initializer sets DEBUG first, then this call lowers it to WARN, which is
        // the effective default threshold.
        setLevel(Log.WARN);
    }

    private Logger() {
    }

    public static void setLevel(@LogLevel int level) {
        LogStub.LEVEL = level;
    }

    /**
     * Sets the switch and the threshold together, e.g. enable(true, Log.INFO) lets INFO, WARN and
     * ERROR through but drops DEBUG and VERBOSE.
     */
    public static void enable(boolean debug, @LogLevel int level) {
        Logger.isDebug = debug;
        LogStub.LEVEL = level;
    }

    public static void v(String msg) {
        LogStub.println(Log.VERBOSE, msg);
    }

    public static void vF(@NonNull String format, Object... args) {
        LogStub.printF(Log.VERBOSE, format, args);
    }

    /**
     * When recycle is non-null its old contents are erased and it is reused; when it is null a new
     * builder is made for this call.
     */
    public static void v(@Nullable StringBuilder recycle, Object... msg) {
        LogStub.println(Log.VERBOSE, recycle, msg);
    }

    public static void d(String msg) {
        LogStub.println(Log.DEBUG, msg);
    }

    public static void dF(String format, Object... args) {
        LogStub.printF(Log.DEBUG, format, args);
    }

    public static void d(StringBuilder recycle, Object... msg) {
        LogStub.println(Log.DEBUG, recycle, msg);
    }

    public static void i(String msg) {
        LogStub.println(Log.INFO, msg);
    }

    public static void iF(String format, Object... args) {
        LogStub.printF(Log.INFO, format, args);
    }

    public static void i(StringBuilder recycle, Object... msg) {
        LogStub.println(Log.INFO, recycle, msg);
    }

    public static void w(String msg) {
        LogStub.println(Log.WARN, msg);
    }

    public static void wF(String format, Object... args) {
        LogStub.printF(Log.WARN, format, args);
    }

    public static void w(StringBuilder recycle, Object... msg) {
        LogStub.println(Log.WARN, recycle, msg);
    }

    public static void e(String msg) {
        LogStub.println(Log.ERROR, msg);
    }

    public static void eF(String format, Object... args) {
        LogStub.printF(Log.ERROR, format, args);
    }

    public static void e(StringBuilder recycle, Object... msg) {
        LogStub.println(Log.ERROR, recycle, msg);
    }

    public static void v(String tag, String msg) {
        LogStub.println(Log.VERBOSE, tag, msg);
    }

    public static void v(String tag, StringBuilder recycle, Object... msg) {
        LogStub.println(Log.VERBOSE, tag, recycle, msg);
    }

    public static void vF(String tag, String format, Object... args) {
        LogStub.printF(Log.VERBOSE, tag, format, args);
    }

    public static void d(String tag, String msg) {
        LogStub.println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, StringBuilder recycle, Object... msg) {
        LogStub.println(Log.DEBUG, tag, recycle, msg);
    }

    public static void dF(String tag, String format, Object... args) {
        LogStub.printF(Log.DEBUG, tag, format, args);
    }

    /**
     * The stack trace is appended after a newline, so the message and the trace go out as a single
     * log entry.
     */
    public static void d(String tag, String msg, Throwable tr) {
        LogStub.println(Log.DEBUG, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void i(String tag, String msg) {
        LogStub.println(Log.INFO, tag, msg);
    }

    public static void i(String tag, StringBuilder recycle, Object... msg) {
        LogStub.println(Log.INFO, tag, recycle, msg);
    }

    public static void iF(String tag, String format, Object... args) {
        LogStub.printF(Log.INFO, tag, format, args);
    }

    public static void w(String tag, String msg) {
        LogStub.println(Log.WARN, tag, msg);
    }

    public static void w(String tag, StringBuilder recycle, Object... msg) {
        LogStub.println(Log.WARN, tag, recycle, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LogStub.println(Log.WARN, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void wF(String tag, String format, Object... args) {
        LogStub.printF(Log.WARN, tag, format, args);
    }

    public static void e(String tag, String msg) {
        LogStub.println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, StringBuilder recycle, Object... msg) {
        LogStub.println(Log.ERROR, tag, recycle, msg);
    }

    public static void eF(String tag, String format, Object... args) {
        LogStub.printF(Log.ERROR, tag, format, args);
    }

    public static void e(String msg, Throwable tr) {
        LogStub.println(Log.ERROR, msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void e(String tag, String msg, Throwable tr) {
        LogStub.println(Log.ERROR, tag, msg + '\n' + Log.getStackTraceString(tr));
    }

    /**
     * Values are the android.util.Log priorities, VERBOSE 2 through ERROR 6. LogStub compares them
     * with >=, so they work as an ordered scale even though the IntDef is marked as flags.
     */
    @Target({ElementType.FIELD, ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true, value = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR})
    public @interface LogLevel {
    }

    /**
     * Holds the shared threshold LEVEL and the actual write paths. Every public Logger method ends
     * up here, which keeps the isDebug and threshold checks in one place.
     */
    private static final class LogStub {
        //ignore logs(below the level)
        @LogLevel
        private static int LEVEL = Log.DEBUG;

        private static void printF(@LogLevel int priority, String format, Object... args) {
            printF(priority, TAG, format, args);
        }

        private static void printF(@LogLevel int priority, @NonNull String tag, String format, Object... args) {
            // A null or empty format is skipped before formatting. A format that does not match
            // its args makes String.format throw IllegalFormatException back to the caller.
            if (Logger.isDebug && priority >= LEVEL && !TextUtils.isEmpty(format))
                Log.println(priority, tag, String.format(format, args));
        }

        private static void println(@LogLevel int priority, String msg) {
            println(priority, TAG, msg);
        }

        private static void println(@LogLevel int priority, @NonNull String tag, String msg) {
            // A null or empty message is dropped silently, even when debugging is on and the level
            // passes.
            if (Logger.isDebug && priority >= LEVEL && !TextUtils.isEmpty(msg)) Log.println(priority, tag, msg);
        }

        /**
         * @param priority {@link Log} level flag
         * @param msg      log's body.
         */
        private static void println(@LogLevel int priority, StringBuilder recycle, Object... msg) {
            println(priority, TAG, recycle, msg);
        }

        private static void println(@LogLevel int priority, @NonNull String tag, StringBuilder recycle, Object... msg) {
            // Unlike the string forms, there is no emptiness check here. An empty varargs array
            // still logs an empty line, and null elements are appended as the text "null".
            if (Logger.isDebug && priority >= LEVEL) {
                final StringBuilder builder;
                if (recycle == null) {
                    builder = new StringBuilder(16);
                } else {
                    // Clearing the caller's builder destroys its contents. Sharing one recycle
                    // builder across threads would mix their messages.
                    recycle.setLength(0);
                    builder = recycle;
                }
                for (final Object str : msg) {
                    builder.append(str);
                }
                Log.println(priority, tag, builder.toString());
            }
        }

        private static void println(@LogLevel int priority, StringBuffer recycle, Object... msg) {
            println(priority, TAG, recycle, msg);
        }

        private static void println(@LogLevel int priority, @NonNull String tag, StringBuffer recycle, Object... msg) {
            if (Logger.isDebug && priority >= LEVEL) {
                final StringBuffer builder;
                if (recycle == null) {
                    builder = new StringBuffer(16);
                } else {
                    recycle.setLength(0);
                    builder = recycle;
                }
                for (final Object str : msg) {
                    builder.append(str);
                }
                Log.println(priority, tag, builder.toString());
            }
        }
    }
}
