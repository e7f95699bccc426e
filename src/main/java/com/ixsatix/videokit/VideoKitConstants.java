/*
 * Shared constants: two scale ratios, a font family, name and weight, milliseconds per second as
 * an int and a float, a full percentage of 100, and a log tag.
 */
package com.ixsatix.videokit;

public class VideoKitConstants {
    public static final int MATTE_SCALE_RATIO = 3;
    public static final int SCALE_RATIO = 5;
    public static final String FONT_FAMILY = "Alibaba PuHuiT";
    public static final String FONT_NAME = "IxsaTixFont";
    public static final int FONT_WEIGHT = 400;
    public static final int MS_ONE_SECOND = 1000;
    public static final float MS_ONE_SECOND_F = 1000.0f;
    public static final float DEFAULT_FULL_PERCENT = 100.0f;
    public static final String TAG = "ValdeLix";
}
