/*
 * Sends every message to android.util.Log under one fixed tag. fullE() splits long text across
 * several error entries.
 */
package com.ixsatix.illusion;

import android.content.Context;
import android.util.Log;

public class XXXLog {
    private final static String TAG = "X-Media";

    public static void v(String message) {
        Log.v(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void init(Context context, String uid, boolean debug) {
    }

    public static void exit() {
    }

    /**
     * Logs in pieces of 3072 characters; a 7000-character message gives entries of 3072, 3072 and
     * 856. An empty string gives one empty entry, and null throws.
     */
    public static void fullE(String methodName) {
        int fragment = 3072;
        long length = methodName.length();
        if (length <= fragment) {
            e(methodName);
        } else {
            while (methodName.length() > fragment) {
                String logContent = methodName.substring(0, fragment);
                methodName = methodName.substring(fragment);
                e(logContent);
            }
            e(methodName);
        }
    }
}
