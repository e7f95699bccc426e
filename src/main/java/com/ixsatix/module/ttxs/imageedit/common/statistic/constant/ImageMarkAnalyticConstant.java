/*
 * Groups the string values used for image-mark analytics into three annotation types: general
 * element actions, watermark options and text property choices. Every field in an annotation type
 * is implicitly public static final, so each value is a compile-time String constant. The
 * annotations are kept only in source (RetentionPolicy.SOURCE), so they exist at runtime only as
 * the strings themselves.
 */
package com.ixsatix.module.ttxs.imageedit.common.statistic.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>图文规则相关埋点数据</p>
 */
public interface ImageMarkAnalyticConstant {
    /**
     * <p>动作</p>
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ActionKind {
        /**
         * Action values are short lowercase words, one per kind of element operation, such as
         * click, move, crop or mirror.
         */
        String ACTION_CLICK = "click";
        String ACTION_MOVE = "move";
        String ACTION_ROTATE = "rotate";
        String ACTION_ZOOM = "zoom";
        String ACTION_CROP = "crop";
        String ACTION_MATTING = "matting";
        String ACTION_TRANSPARENT = "transparent";
        String ACTION_MIRROR = "mirror";
        String ACTION_COPY = "copy";
        String ACTION_DELETE = "delete";
        String ACTION_EDIT = "edit";
        String ACTION_HIGHLIGHT = "highlight";
    }

    /**
     * <p>水印动作</p>
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface WatermarkAction {
        // 水印列表字体
        String WATER_FONT = "font";
        //水印文字
        String WATER_TEXT = "text";
        //水印颜色
        String WATER_COLOR = "color";
        //水印透明度
        String WATER_TRANSPARENCY = "transparency";
        //微信水印
        String WATER_WECHAT = "wechat";
        //微博水印
        String WATER_WEIBO = "weibo";
        //QQ水印
        String WATER_QQ = "qq";
        //水印图标
        String WATER_ICON = "icon";
    }

    /**
     * <p>文字属性动作</p>
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface TextPropertyAction {
        /**
         * Unlike the single-word action and watermark values, text property values all carry a
         * choose_text_ prefix.
         */
        String TEMPLATE = "choose_text_template";
        String COLOR = "choose_text_color";
        String STYLE = "choose_text_style";
        String TYPE_SETTING = "choose_text_typesetting";
        String CONTENT = "choose_text_content";
    }
}
