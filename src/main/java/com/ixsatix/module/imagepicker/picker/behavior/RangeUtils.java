package com.ixsatix.module.imagepicker.picker.behavior;

public class RangeUtils {
    /**
     * 将 value 限制在 [min, max] 的区间内
     * @param value 待限制的值
     * @param min 区间下限
     * @param max 区间上限
     * @return 限制后的值
     */
    public static int clamp(int value, int min, int max) {
        // min is checked first, so it wins if the bounds are swapped; clamp(15, 0, 10) returns 10.
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }

}
