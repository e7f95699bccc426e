/*
 * Converts between timeline durations and pixel widths. At ppus 1, 60dp stands for 2000 duration
 * units. Each method is the inverse of the other, apart from truncation.
 */
package com.ixsatix.video.clip.old.utils;

import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.core.DensityUtils;

public class TimelineUtils {

    //输入时间,输出像素
    public static int durationToPixels(long duration, float ppus) {
        // Example: if 60dp is 180px and ppus is 2, a duration of 1000 gives 1000/2000*180*2 = 180
        // px.
        return (int) ((duration + 0.0f) / 2000.0f * DensityUtils.dp2px(IxsatixApplication.getApplication(), 60.0f) * ppus);
    }

    //输入像素,输出时间
    public static long pixelsToDuration(int pixels, float ppus) {
        return (long) (pixels / (DensityUtils.dp2px(IxsatixApplication.getApplication(), 60.0f) + 0.0f) * 2000.0f / ppus);
    }
}
