/*
 * Helpers for the matting views. calculateInSampleSize picks a power-of-two decode sample size
 * from the bounds already read into BitmapFactory.Options. closeQuietly hands the stream to
 * IoUtils. matting only builds a MattingTask from its arguments and executes it.
 */
package com.ixsatix.module.ttxs.photoedit.views.matting.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixsatix.foundations.sdk.core.IoUtils;
import com.ixsatix.module.ttxs.photoedit.views.matting.task.MattingTask;

import java.io.Closeable;

/**
 * 抠图用的位图工具：采样率计算、流关闭、按蒙版抠图
 */
public class BitmapUtils {

    /**
     * 最大的 2 的幂采样率，使解码后的宽高都不小于要求的宽高
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        // An image that is no larger than the request on both sides keeps 1. Otherwise the loop
        // doubles the sample size while both halved sides still reach the request. For example,
        // 4000x3000 with 1000x1000 required: 2 gives 2000x1500, which passes, while 4 gives 750
        // for the height, which fails, so the result is 2.
        if (height > reqHeight || width > reqWidth) {
            while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeQuietly(closeable);
    }

    /**
     * 用 maskPath（已下载的蒙版）抠出 source，结果写到 outputPath（可空），在主线程回调
     */
    public static void matting(Bitmap source, String maskPath, MattingTask.MattingCallback callback, String outputPath) {
        new MattingTask(source, maskPath, callback, outputPath).execute();
    }
}
