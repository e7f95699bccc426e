/*
 * Converts between seek bar progress, percent and 0–255 alpha values for element transparency.
 */
package com.ixsatix.module.ttxs.imageedit.alpha;

/**
 * Description：透明度转换器
 */
public class AlphaConverter {

    /**
     * Both ranges are 0 to 100, so the result equals progress; values outside 0–100 are not
     * clamped.
     */
    public static int progressToPercent(int progress) {
        final float viewMaxProgress = 100;
        final float viewMinProgress = 0;
        final float percentMax = 100;
        final float percentMin = 0;
        return Math.round((progress - viewMinProgress) / (viewMaxProgress - viewMinProgress)
                * (percentMax - percentMin) + percentMin);
    }

    /**
     * Scales 0–100 to 0–255 with rounding, e.g. 50 gives round(127.5) = 128.
     */
    public static int percentToAlpha(int percent) {
        return Math.round((progressToPercent(percent)) / 100f * 255f);
    }

    public static int alphaToPercent(int alpha) {
        final float viewMaxProgress = 100;
        final float viewMinProgress = 0;
        final float percentMax = 100;
        final float percentMin = 0;

        int rawConverted = Math.round((alpha / 255f * 100f - percentMin) / (percentMax - percentMin) * (viewMaxProgress
                - viewMinProgress) + viewMinProgress);
        // Clamps to 0–100 so alphas outside 0–255 still give a valid progress; e.g. 128 gives
        // round(50.2) = 50, which undoes percentToAlpha.
        if (rawConverted < 0) {
            rawConverted = 0;
        } else if (rawConverted > 100) {
            rawConverted = 100;
        }
        return rawConverted;
    }

}
