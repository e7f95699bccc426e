package com.ixsatix.foundations.sdk.core;

/**
 * Hex MD5 of strings (see {@link HashUtils}).
 */
public final class MD5Utils {

    private MD5Utils() {
    }

    public static String convertMd5(String text) {
        return HashUtils.md5Hex(text);
    }

    public static String getMD5(String text) {
        return HashUtils.md5Hex(text);
    }
}
