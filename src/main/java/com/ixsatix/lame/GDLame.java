/*
 * Declares the native entry points of the GDLame library, which is loaded once when the class
 * initializes; initWithDefaults forwards to init with quality fixed at 7.
 */
package com.ixsatix.lame;

public class GDLame {
    static {
        System.loadLibrary("GDLame");
    }

    public static void initWithDefaults(int inSampleRate, int inChannelNum, int outSampleRate, int brate) {
        init(inSampleRate, inChannelNum, outSampleRate, brate, 7);
    }

    public static native void init(int inSampleRate, int inChannelNum, int outSampleRate, int brate, int quality);

    public static native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    public static native int flush(byte[] mp3buf);

    public static native void close();
}
