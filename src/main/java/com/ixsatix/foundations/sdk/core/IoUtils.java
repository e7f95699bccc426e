/*
 * Closes resources and copies stream data: closeQuietly and closeAndLog differ only in whether a
 * failed close is dropped or logged as a warning, readBytes buffers a whole stream via copyStream,
 * and readLinesConcatenated decodes UTF-8 text line by line.
 */
package com.ixsatix.foundations.sdk.core;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stream helpers.
 */
public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Only IOException is swallowed; a RuntimeException from close still propagates, and null is a
     * no-op.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Closes and logs a failure. */
    public static void closeAndLog(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.w("IoUtils", "close failed", e);
            }
        }
    }

    /**
     * Copies through a 16 KiB buffer until read reports no more bytes, then flushes; neither
     * stream is closed, so the caller keeps ownership of both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[16 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        out.flush();
    }

    /**
     * Reads the stream to its end into memory and leaves it open.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copyStream(in, out);
        return out.toByteArray();
    }

    /** Every line of the stream (UTF-8) joined without line breaks; the stream is closed. */
    public static String readLinesConcatenated(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line terminators, so the text "a\nb\r\nc" comes back as "abc".
                sb.append(line);
            }
        }
        return sb.toString();
    }
}
