package com.ixsatix.foundations.sdk.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Packs text for an Intent extra and back: Base64 of the UTF-8 bytes, on one line. Null stays
 * null.
 */
public class StringCodec {

    public static String encode(String text) {
        if (text == null) return null;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String text) {
        if (text == null) return null;
        return new String(Base64.decode(text, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
