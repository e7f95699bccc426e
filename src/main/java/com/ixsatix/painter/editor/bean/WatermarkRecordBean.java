/*
 * Holds one watermark record whose fields map to JSON keys, with Gson's SerializedName used where
 * a key differs from the field name. The content wrapper carries the layouts (images and input
 * texts), an optional style and the theme choices. Each getter walks the nested chain with null
 * and size checks and returns null, 0 or false when a link is missing. Only the first layout is
 * ever read: its image at index 0 is the thumbnail and its image at index 1 is the logo.
 */
package com.ixsatix.painter.editor.bean;

import com.google.gson.annotations.SerializedName;
import com.evrinia.daydaytobusiness.refactor.model.mark.watermark.WaterMarkContentModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 水印记录数据结构
 */

public class WatermarkRecordBean implements Serializable {
    public String rid;
    /**
     * May be null, so every getter below checks it before going further.
     */
    public WatermarkContentWrapper content;

    public static class WatermarkContentWrapper implements Serializable {
        /**
         * Starts empty, but deserialized data can still set it to null, which is why the getters
         * test it.
         */
        public List<WatermarkLayoutBean> layouts = new ArrayList<>();
        /**
         * A null style is what marks a record as a photo watermark in isPhotoWatermark.
         */
        public WatermarkStyleBean style;
        public WatermarkThemeInfoBean themeInfo;
    }

    public static class WatermarkLayoutBean implements Serializable {
        public List<WatermarkImageBean> images = new ArrayList<>();
        public List<WatermarkTextBean> texts = new ArrayList<>();
    }

    public static class WatermarkImageBean implements Serializable {
        /**
         * Position matters: index 0 is read as the thumbnail, index 1 as the logo.
         */
        public String originImageURL;
    }

    public static class WatermarkTextBean implements Serializable {
        public String inputValue;
        public String category;
    }

    public static class WatermarkStyleBean implements Serializable {
        public WatermarkContentBean content;
        public int mark_id;
    }

    public static class WatermarkContentBean implements Serializable {
        public WaterMarkContentModel.Logo logo;
        public ArrayList<WaterMarkContentModel.Layout> layout;

        @SerializedName("colorinfo")
        public ArrayList<WaterMarkContentModel.ColorInfo> colorInfo;

        @SerializedName("backgroundchange")
        public String isBackgroundChange;

        public int layoutIndex;
        public String overlapColor;
        public List<WaterMarkContentModel.Curves> curves;
        /**
         * The value 1 is treated as full-screen by isFullScreenWatermark.
         */
        public int waterType;       //水印主题类型
        public WaterMarkContentModel.FullColumnInfo fullColumnInfo;
        public WaterMarkContentModel.FullScreenInfo fullScreenInfo;
    }

    public static class WatermarkThemeInfoBean implements Serializable {
        /**
         * These JSON keys contain hyphens and cannot be Java identifiers, so each field is mapped
         * by annotation.
         */
        @SerializedName("color-select-index")
        public int colorIndex;
        @SerializedName("effect-select-alpha")
        public float alpha;
        @SerializedName("font-select-name")
        public String fontName;
    }

    /**
     * Falls back to null when the content or theme info is missing.
     */
    public String getFontName() {
        if (content != null && content.themeInfo != null) {
            return content.themeInfo.fontName;
        }
        return null;
    }

    /**
     * Falls back to 0 when the theme info is missing, which cannot be told apart from a stored
     * index of 0.
     */
    public int getColorIndex() {
        if (content != null && content.themeInfo != null) {
            return content.themeInfo.colorIndex;
        }
        return 0;
    }

    public float getAlpha() {
        if (content != null && content.themeInfo != null) {
            return content.themeInfo.alpha;
        }
        return 0;
    }

    public String getLogoImageUrl() {
        // Needs at least two images in the first layout; with a single image the result is null
        // even though a thumbnail exists.
        if (content != null &&
                content.layouts != null && content.layouts.size() > 0 &&
                content.layouts.get(0).images != null && content.layouts.get(0).images.size() > 1) {
            return content.layouts.get(0).images.get(1).originImageURL;
        }
        return null;
    }

    public List<WatermarkTextBean> getInputTexts() {
        // Returns the first layout's own list, so changes made by the caller alter this record.
        if (content != null && content.layouts != null && content.layouts.size() > 0) {
            return content.layouts.get(0).texts;
        }
        return null;
    }

    public int getWaterType() {
        if (content != null && content.style != null && content.style.content != null) {
            return content.style.content.waterType;
        }
        return 0;
    }

    /**
     * 是否是图片水印（没有样式信息）
     */
    public boolean isPhotoWatermark() {
        // A record with null content gives false here, not true.
        return content!=null && content.style==null;
    }

    /**
     * 是否是全屏水印 true 是全屏水印 false 其他水印类型
     */
    public boolean isFullScreenWatermark() {
        // A missing style makes getWaterType return 0, so such records are never full-screen.
        return getWaterType() == 1;
    }

    /**
     * 获取缩略图url
     */
    public String getThumbImageUrl(){
        // Needs only one image, unlike getLogoImageUrl.
        if (content != null &&
                content.layouts != null && content.layouts.size() > 0 &&
                content.layouts.get(0).images != null && content.layouts.get(0).images.size() > 0) {
            return content.layouts.get(0).images.get(0).originImageURL;
        }
        return null;
    }
}
