/*
 * Loads the native JNIVerify library when the class initializes and exposes its signature-check
 * entry point.
 */
package com.ixsatix.verifyjni;

public class Verify {

    /**
     * 加载 libJNIVerify.so
     */
    static {
        System.loadLibrary("JNIVerify");
    }

    /**
     * 签名校验
     */
    public static native int checkSignVerify();

}
