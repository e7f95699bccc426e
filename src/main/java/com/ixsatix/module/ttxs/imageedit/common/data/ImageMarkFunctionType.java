/*
 * String values naming each image-mark function, used as filter config types and compared by
 * value.
 */
package com.ixsatix.module.ttxs.imageedit.common.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation after compiling; it only marks String parameters. Constant
 * names and values differ in places, e.g. BACKGROUND is "board", so compare against the value.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ImageMarkFunctionType {
    /**
     * 加字
     */
    String WORD = "word";
    /**
     * 文字
     */
    String TEXT = "text";

    /**
     * 纯文字
     */
    String PURE_WORD = "pure_word";

    /**
     * 贴贴纸
     */

    String STICKER = "sticker";
    /**
     * 贴标签
     */
    String TAG = "tag";
    /**
     * 背景
     */

    String BACKGROUND = "board";
    /**
     * 水印
     */
    String WATERMARK = "watermark";

    /**
     * 二维码
     */
    String QRCODE = "qrcode";
    /**
     * 加边框
     */
    String BORDER = "border";

    /**
     * 箭头
     */
    String ARROW = "arrow";
    /**
     * 打码
     */
    String MOSAIC = "mosaic";
    /**
     * 模版
     */
    String TEMPLATE = "template";
}
