package com.ixsatix.foundations.sdk.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Durations and times as text.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    /** Milliseconds as "mm:ss" (or "h:mm:ss" from an hour on). */
    public static String format(long millis) {
        return formatDuration((int) (Math.max(0, millis) / 1000));
    }

    /** Seconds as "mm:ss" (or "h:mm:ss" from an hour on). */
    public static String format(int seconds) {
        return formatDuration(seconds);
    }

    public static String formatDuration(int seconds) {
        int s = Math.max(0, seconds);
        int h = s / 3600;
        int m = s % 3600 / 60;
        int sec = s % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, sec)
                : String.format(Locale.US, "%02d:%02d", m, sec);
    }

    public static String formatDuration(long millis) {
        return format(millis);
    }

    /** Milliseconds as seconds with one decimal: 1500 -> "1.5s". */
    public static String formatTime(long millis) {
        return String.format(Locale.US, "%.1fs", Math.max(0, millis) / 1000f);
    }

    /** The current time as "yyyyMMddHHmmss". */
    public static String formatCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** The current date and time as "yyyy-MM-dd HH:mm". */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }
}
