package com.ixsatix.foundations.sdk.core;

/**
 * Float comparison with a tolerance, rounding, and lenient number parsing.
 */
public final class FloatCompare {

    private static final float EPSILON = 1e-4f;

    private FloatCompare() {
    }

    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isZero(float value) {
        return Math.abs(value) < EPSILON;
    }

    /** Rounds every value to a whole number in place. */
    public static void round(float[] values) {
        if (values != null) {
            for (int i = 0; i < values.length; i++) {
                values[i] = Math.round(values[i]);
            }
        }
    }

    /** The number in text, 0 when it is none. */
    public static float parseFloat(String text) {
        if (text == null) {
            return 0f;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float parseNumber(String text) {
        return parseFloat(text);
    }
}
