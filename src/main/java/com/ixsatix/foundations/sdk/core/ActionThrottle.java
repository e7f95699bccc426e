/*
 * Reports whether this call comes less than minInterval milliseconds after the previous one. One
 * static timestamp, shared by all callers, is reset on every call, whether or not the call counts
 * as rapid.
 */
package com.ixsatix.foundations.sdk.core;

/**
 * Action Frequently Click
 */

public class ActionThrottle {
    private static long lastTimestamp = 0L;

    public static boolean isRapidCall(int minInterval) {
        long currentTimestamp = System.currentTimeMillis();
        boolean result = (currentTimestamp - lastTimestamp) < minInterval;
        lastTimestamp = currentTimestamp;
        return result;
    }
}
