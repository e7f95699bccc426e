package com.ixsatix.foundations.sdk.core;

/**
 * Number parsing and interpolation.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /** The long value of text ("12", "12.0"); 0 when it is no number. */
    public static long parseLong(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    /** start + (end - start) * fraction. */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
