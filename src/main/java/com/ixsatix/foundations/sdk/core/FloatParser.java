package com.ixsatix.foundations.sdk.core;

/**
 * Reads numbers from the comma lists of the sticker records, such as "12,4.5".
 */
public class FloatParser {

    /**
     * Each comma part as a float; a part that is not a number, or an empty or null text, gives 0
     * there (null gives one 0).
     */
    public static float[] parseFloatArray(String value) {
        String[] parts = value == null ? new String[]{""} : value.split(",");
        float[] values = new float[parts.length];
        for (int i = 0; i < parts.length; i++) {
            try {
                values[i] = Float.parseFloat(parts[i].trim());
            } catch (NumberFormatException e) {
                values[i] = 0f;
            }
        }
        return values;
    }

    /** The first two values of the list, a missing one read as 0. */
    public static float[] parseFloatPair(String value) {
        float[] values = parseFloatArray(value);
        return new float[]{values[0], values.length > 1 ? values[1] : 0f};
    }
}
