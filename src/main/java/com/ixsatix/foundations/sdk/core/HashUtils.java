package com.ixsatix.foundations.sdk.core;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * MD5 and HMAC digests of strings and files.
 */
public final class HashUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private HashUtils() {
    }

    private static byte[] md5Bytes(String text) {
        try {
            return MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            out[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(out);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5Hex(String text) {
        return text == null ? null : hex(md5Bytes(text));
    }

    public static String md5HexUtf8(String text) {
        return md5Hex(text);
    }

    public static String convertMd5(String text) {
        return md5Hex(text);
    }

    /** Upper-case hex MD5. */
    public static String md5(String text) {
        return text == null ? null : md5Hex(text).toUpperCase();
    }

    /** The MD5 as an unsigned decimal number: a file-name-safe key. */
    public static String md5Decimal(String text) {
        return new BigInteger(1, md5Bytes(text == null ? "" : text)).toString();
    }

    /** A short stable key of a string (hex MD5). */
    public static String hash(String text) {
        return md5Hex(text == null ? "" : text);
    }

    /** Hex MD5 of a file's content, or null when it can't be read. */
    public static String fileMd5(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /** Base64 (no wrap) of HMAC-SHA1 of text under key. */
    public static String hmacSha1Base64(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            byte[] out = mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
