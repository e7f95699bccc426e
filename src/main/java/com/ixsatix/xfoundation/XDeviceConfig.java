/*
 * Passes hardware decoder, hardware encoder and Sox support flags to native code through static
 * setters, logging each value after the native call returns.
 */
package com.ixsatix.xfoundation;

import android.util.Log;

public class XDeviceConfig {
    public static void setHWDecoderSupport(boolean support) {
        nativeSetHWDecoderSupport(support);
        Log.e("X-Media", "[XDC] hw-d:" + support);
    }

    public static void setHWEncoderSupport(boolean support) {
        nativeSetHWEncoderSupport(support);
        Log.e("X-Media", "[XDC] hw-e:" + support);
    }

    public static void setSoxSupport(boolean support) {
        nativeSetSoxSupport(support);
        Log.e("X-Media", "[XDC] sx:" + support);
    }

    /**
     * Bound through JNI, so calling a setter before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    native private static void nativeSetHWDecoderSupport(boolean support);
    native private static void nativeSetHWEncoderSupport(boolean support);
    native private static void nativeSetSoxSupport(boolean support);
}
