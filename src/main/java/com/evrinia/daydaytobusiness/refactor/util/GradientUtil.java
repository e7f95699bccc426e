/*
 * Builds linear GradientDrawables. toOrientation snaps an angle in degrees to one of eight
 * 45-degree sectors, and createGradientDrawable passes that orientation and the color array to
 * GradientDrawable and sets its bounds to the requested size.
 */
package com.evrinia.daydaytobusiness.refactor.util;

import android.graphics.drawable.GradientDrawable;

public class GradientUtil {

    /**
     * Ranges share their endpoints and are tested in order, so a boundary goes to the earlier
     * sector: 45 gives LEFT_RIGHT, 90 gives BL_TR and 360 gives TL_BR.
     */
    public static GradientDrawable.Orientation toOrientation(int angle) {
        //线性渐变模式（top 、bottom、left 、right，angle -> 0 - 360）
        if (angle >= 0 && angle <= 45) {
            return GradientDrawable.Orientation.LEFT_RIGHT;
        } else if (angle >= 45 && angle <= 90) {
            //to top right
            return GradientDrawable.Orientation.BL_TR;
        } else if (angle >= 90 && angle <= 135) {
            return GradientDrawable.Orientation.BOTTOM_TOP;
        } else if (angle >= 135 && angle <= 180) {
            //to bottom right
            return GradientDrawable.Orientation.BR_TL;
        } else if (angle >= 180 && angle <= 225) {
            return GradientDrawable.Orientation.RIGHT_LEFT;
        } else if (angle >= 225 && angle <= 270) {
            //to top left
            return GradientDrawable.Orientation.TR_BL;
        } else if (angle >= 270 && angle <= 315) {
            return GradientDrawable.Orientation.TOP_BOTTOM;
        } else if (angle >= 315 && angle <= 360) {
            //to bottom left
            return GradientDrawable.Orientation.TL_BR;
        }
        // Reached only for negative angles or angles above 360, such as -30 or 400, which fall
        // back to the same result as 0.
        return GradientDrawable.Orientation.LEFT_RIGHT;
    }

    /**
     * 创建线性渐变
     *
     * @param width        渐变图片宽
     * @param height       渐变图片高
     * @param angle        渐变角度: 0 - 360
     * @param gradientRgbs 渐变颜色
     */
    public static GradientDrawable createGradientDrawable(int width, int height, int angle, int[] gradientRgbs) {

        // The colors are spread along the chosen orientation; for example, angle 100 gives
        // BOTTOM_TOP.
        GradientDrawable gradientDrawable = new GradientDrawable(toOrientation(angle), gradientRgbs);
        //设置渐变模式: 线性渐变
        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        //设置宽高
        gradientDrawable.setBounds(0, 0, width, height);
        //非级别比例
        gradientDrawable.setUseLevel(false);

        return gradientDrawable;
    }
}
