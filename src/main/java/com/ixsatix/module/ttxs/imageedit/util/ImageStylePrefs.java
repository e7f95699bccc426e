/*
 * Reads and writes the photo editor's image-style settings in the "photo_edit_cache" store: border
 * thickness ratio, border alpha, and whether the image-style new icon has been shown. Each getter
 * and setter pair for one setting uses the same key, so the getter returns what the setter last
 * saved.
 */
package com.ixsatix.module.ttxs.imageedit.util;

import com.ixsatix.foundations.sdk.storage.CacheStore;

public class ImageStylePrefs {

    /**
     * 保存边框粗细比例
     */
    public static void setBorderThicknessPercent(float percent) {
        CacheStore.of("photo_edit_cache").putFloat("border_thickness_percent", percent);
    }

    /**
     * 保存边框透明度
     */
    public static void setBorderAlphaPercent(int percent) {
        CacheStore.of("photo_edit_cache").putInt("border_alpha_percent", percent);
    }

    /**
     * 获取边框透明度
     */
    public static int getBorderAlphaPercent() {
        // Returns 255 until a value has been stored.
        return CacheStore.of("photo_edit_cache").getInt("border_alpha_percent", 255);
    }

    /**
     * 记录图片样式新图标是否已展示
     */
    public static void setHasShowedImageStyleNewIcon(boolean showed) {
        CacheStore.of("photo_edit_cache").putBoolean("has_showed_image_style_new_icon", showed);
    }

    /**
     * 获取边框粗细比例
     *
     */
    public static float getBorderThicknessPercent() {
        // Returns 0.5 until a value has been stored.
        return CacheStore.of("photo_edit_cache").getFloat("border_thickness_percent",  0.5f);
    }


    /**
     * 图片样式新图标是否已展示
     */
    public static boolean hasShowedImageStyleNewIcon() {
        return CacheStore.of("photo_edit_cache").getBoolean("has_showed_image_style_new_icon", false);
    }
}
