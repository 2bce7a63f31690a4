/*
 * Wraps android.util.Log in two shared instances, user and lib, and each one keeps its own
 * threshold level that can be changed at runtime. Every v/d/i/w/e call adds TAG_PREFIX to the
 * front of the tag. The message is written only when shouldLog accepts the call's level.
 */
package net.nortavan.logpush;

import android.util.Log;

import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;

public final class Logger {

    /**
     * getTag adds this to the front of every base tag, so all output from these loggers can be
     * filtered by one prefix.
     */
    static final String TAG_PREFIX = "LogPush-";

    public static final Logger user = new Logger(LogLevel.Info);
    public static final Logger lib = new Logger(LogLevel.None);

    @NonNull
    @Getter
    @Setter
    private LogLevel level;

    private Logger(LogLevel level) {
        this.level = level;
    }

    private String getTag(String baseTag) {
        return TAG_PREFIX + baseTag;
    }

    void v(String baseTag, String msg) {
        if (shouldLog(LogLevel.Verbose)) {
            Log.v(getTag(baseTag), msg);
        }
    }

    void v(String baseTag, String msg, Exception exception) {
        if (shouldLog(LogLevel.Verbose)) {
            Log.v(getTag(baseTag), msg, exception);
        }
    }

    void d(String baseTag, String msg) {
        if (shouldLog(LogLevel.Debug)) {
            Log.d(getTag(baseTag), msg);
        }
    }

    void d(String baseTag, String msg, Exception exception) {
        if (shouldLog(LogLevel.Debug)) {
            Log.d(getTag(baseTag), msg, exception);
        }
    }

    void i(String baseTag, String msg) {
        if (shouldLog(LogLevel.Info)) {
            Log.i(getTag(baseTag), msg);
        }
    }

    void i(String baseTag, String msg, Exception exception) {
        if (shouldLog(LogLevel.Info)) {
            Log.i(getTag(baseTag), msg, exception);
        }
    }

    void w(String baseTag, String msg) {
        if (shouldLog(LogLevel.Warning)) {
            Log.w(getTag(baseTag), msg);
        }
    }

    void w(String baseTag, String msg, Exception exception) {
        if (shouldLog(LogLevel.Warning)) {
            Log.w(getTag(baseTag), msg, exception);
        }
    }

    void e(String baseTag, String msg) {
        if (shouldLog(LogLevel.Error)) {
            Log.e(getTag(baseTag), msg);
        }
    }

    void e(String baseTag, String msg, Exception exception) {
        if (shouldLog(LogLevel.Error)) {
            Log.e(getTag(baseTag), msg, exception);
        }
    }

    /**
     * The message is empty, so only the exception and its trace carry information.
     */
    void e(String baseTag, Exception exception) {
        e(baseTag, "", exception);
    }

    /**
     * A message passes when the threshold's getN() is no greater than the message level's getN(),
     * so raising the threshold hides the lower levels.
     */
    private boolean shouldLog(LogLevel level) {
        return this.level.getN() <= level.getN();
    }
}
