/*
 * Converts between seek-bar progress from 0 to 100 and the border scale fraction used for
 * nine-patch widths.
 */
package com.ixsatix.module.ttxs.imageedit.border.property;

public class ProgressConverter {

    /**
     * 按边框宽度计算缩放比例百分比点
     *
     * @param scale 缩放比例
     * @return 转换为进度的值，限制在0-100之间
     */
    public static int toProgress(float scale) {
        // Rounds to the nearest percent, then clamps; for example, 0.456 gives 46, and 1.3 gives
        // 130, which is clamped to 100.
        int progress = Math.round(scale * 100);
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        return progress;
    }

    /**
     * 获取标准化的进度值
     */
    public static int normalizeProgress(int progress) {
        // Maps 0 to 100 onto the same 0 to 100 range, so 37 stays 37.
        float newProgress = (progress / 100f) * (100 - 0) + 0;
        return Math.round(newProgress);
    }

    /**
     * 将进度转换为边框宽度计算缩放比例的运行时使用的百分位进度
     *
     * @param progress 进度
     * @return 运行时使用的百分位进度
     */
    public static float toFraction(int progress) {
        // Reverses toProgress within range; for example, 46 gives 0.46.
        return progress / 100f;
    }
}
