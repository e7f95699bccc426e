/*
 * Shrinks a frame to fit within 540x960 while keeping its aspect ratio, never enlarging it, then
 * rounds each side up to an even number.
 */
package com.ixsatix.module.tools.base.photo.util.ffmpeg;

public class SizeCalculator {
    public static int[] computeSize(int width, int height) {
        int[] size = new int[]{width, height};
        // 1080x1920 gives min(0.5, 0.5) = 0.5 and so 540x960; 301x201 gives a ratio above 1, is
        // not scaled, and becomes 302x202.
        float ratio = Math.min((float) 540 / width, (float) 960 / height);
        if (ratio < 1) {
            size[0] = (int) (size[0] * ratio);
            size[1] = (int) (size[1] * ratio);
        }

        size[0] = size[0] % 2 == 0 ? size[0] : (size[0] + 1);
        size[1] = size[1] % 2 == 0 ? size[1] : (size[1] + 1);

        return size;
    }
}
