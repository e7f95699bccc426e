package com.ixsatix.foundations.sdk.core;

import android.os.SystemClock;

/**
 * Click throttling.
 */
public final class SdkUtils {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long lastClickTime;
    private static long lastToolTime;

    private SdkUtils() {
    }

    /** True when this click comes within 500 ms of the last accepted one (and is to be dropped). */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** True while a tool-bar action is still within 500 ms of the previous one. */
    public static synchronized boolean isSdkReady() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastToolTime < FAST_CLICK_INTERVAL) {
            return true;
        }
        lastToolTime = now;
        return false;
    }
}
