package com.ixsatix.foundations.sdk.core;

/**
 * Null-safe string comparison.
 */
public class StringCompareUtil {

    /**
     * Two nulls are equal; a null and a non-null string are not.
     */
    public static boolean equalsSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
