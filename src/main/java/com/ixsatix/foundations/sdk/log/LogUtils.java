package com.ixsatix.foundations.sdk.log;

/**
 * Short form of {@link Logger} used by a few callers.
 */
public final class LogUtils {

    private LogUtils() {
    }

    public static void log(String tag, Object msg) {
        Logger.log(tag, msg);
    }
}
