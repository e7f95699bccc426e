/*
 * Defines two integer mode codes, default 0 and clip 2, assigned in a static block.
 */
package com.ixsatix.video;

public class VideoConstants {

    public static final int MODE_DEFAULT;

    public static final int MODE_CLIP;

    static {
        MODE_DEFAULT = 0;
        MODE_CLIP = 2;
    }

}
