/*
 * Linear interpolation: offset 0 gives start and 1 gives end; lerp(10, 20, 0.25) is 12.5.
 */
package com.ixsatix.module.tools.base.photoedit.util;

public class Interpolation {
    public static float lerp(float start, float end, float offset) {
        return start + ((end - start) * offset);
    }
}
