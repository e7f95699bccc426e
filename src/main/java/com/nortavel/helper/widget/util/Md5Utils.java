/*
 * Computes MD5 digests of text, taken as UTF-8 bytes, or of a file read in 8 KB chunks. Both
 * return a 32-character lower-case hex string, or "" for null text or a file that can't be read.
 */
package com.nortavel.helper.widget.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public class Md5Utils {

    /**
     * Null text gives "", while empty text gives the digest of zero bytes.
     */
    public static String digestString(String text) {
        if (text == null) {
            return "";
        }
        MessageDigest digest = newDigest();
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The digest of the file's content, or "" when it can't be read.
     */
    public static String fileMd5(String path) {
        MessageDigest digest = newDigest();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            // An open or read failure partway through gives "", never a partial digest.
            return "";
        }
        return toHex(digest.digest());
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 must be present on Java platforms, so its absence is treated as a broken
            // runtime.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns negative bytes into 0..255; -1 becomes "ff", not "ffffffff".
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
