package com.ixsatix.foundations.sdk.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Text encoding for values that travel in headers: Base64 of the UTF-8 bytes, on one line.
 */
public class EncodeUtils {

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
