/*
 * Models a parsed video template: a type and version, global Settings with an optional watermark,
 * the font list and a list of Elements. Each Element holds timing, text layout, an optional Picker
 * rectangle and Properties whose Keys pair a value with a time. The background video accessors go
 * through Settings and do nothing useful when it is absent.
 */
package com.ixsatix.module.ttxs.video.template.data;

import com.ixsatix.foundations.sdk.core.StringUtils;

import java.io.Serializable;
import java.util.List;

public class VideoDataResource implements Serializable {
    public String type;
    public String version;
    public Settings settings;
    public AEFontResource fonts;
    public List<Element> elements;

    /**
     * Returns an empty string instead of failing when settings is null.
     */
    public String getBackgroundVideo() {
        return settings != null ? settings.backgroundVideo : "";
    }

    /**
     * The value is dropped without error if settings is null.
     */
    public void setBackgroundVideo(String backgroundVideo) {
        if (settings != null) {
            settings.backgroundVideo = backgroundVideo;
        }
    }

    /**
     * Element is a static nested class, so it can be created without a VideoDataResource instance,
     * unlike the other nested types here.
     */
    public static class Element implements Serializable {
        private static final String VIDEO = "video";
        public String type;
        public String id;
        public String refId;
        public boolean allowImage;//是否允许添加图片
        public int startTime;
        public int endTime;
        public int showTime;
        public List<Propertie> properties;
        public String content;
        public String textAlign;
        public float lineHeight;
        public String url;
        public boolean freeze;
        public Picker picker;
        public int width;
        public int height;
        public String fontFamily;
        public int contentLength;//最大字数
        public boolean dropDefaultContent;//是否替换掉原来的字
        public String writingModel;//排列模式

        /**
         * 判断是否是视频元素
         *
         * @return true 视频元素 false 不是视频元素
         */
        public boolean isVideo() {
            // Requires type to be non-empty and exactly "video"; a differently cased value such as
            // "Video" returns false.
            return !StringUtils.isEmpty(type) && VIDEO.equals(type);
        }
    }

    /**
     * Settings is an inner, non-static class, so creating one needs an enclosing
     * VideoDataResource.
     */
    public class Settings implements Serializable {
        public float fps;
        public int width;
        public int height;
        public long duration;
        public String backgroundAudio;
        public String backgroundVideo;
        public String maskVideo;
        public float widthRatio;
        public long coverTime;
        public WatermarkConfig watermarkConfig;
        public int blendMode;//混合模式
        public int renderMode;//精度模式

        @Override
        public String toString() {
            return "Settings{" +
                    "fps=" + fps +
                    ", width=" + width +
                    ", height=" + height +
                    ", duration=" + duration +
                    ", backgroundAudio='" + backgroundAudio + '\'' +
                    ", backgroundVideo='" + backgroundVideo + '\'' +
                    ", maskVideo='" + maskVideo + '\'' +
                    ", widthRatio=" + widthRatio +
                    ", coverTime=" + coverTime +
                    ", watermarkConfig=" + watermarkConfig +
                    ", blendMode=" + blendMode +
                    ", renderMode=" + renderMode +
                    '}';
        }
    }

    /**
     * Inner class with the watermark's mode, rotation, anchor, ratios, opacity and margins. The
     * two mode checks below call equals on mode, so mode must be non-null first.
     */
    public class WatermarkConfig implements Serializable {

        /**
         * mode 模式：horizontal 横版水印, vertical 竖版水印, repeat 满屏水印
         */
        public String mode;
        public float rotate;
        public double anchorX;
        public double anchorY;
        public boolean allowChangeMargin;
        public double xRatio;
        public double yRatio;
        public double opacity;
        public double widthRatio;
        public double heightRatio;
        public int marginLeft;
        public int marginRight;
        public int marginTop;
        public int marginBottom;
        public String ratioAxis;


        /**
         * True only for mode "repeat".
         */
        public boolean isFullScreenWatermark() {
            return mode.equals("repeat");
        }

        /**
         * True for "horizontal" or "vertical". Any other mode value makes both this and
         * isFullScreenWatermark false.
         */
        public boolean isBannerWatermark() {
            return mode.equals("horizontal") || mode.equals("vertical");
        }

        /**
         * Any value other than "heightRatio", including null, counts as the width axis; for
         * example "widthRatio", "" and null all return true.
         */
        public boolean isWidthRatioAxis() {
            return ratioAxis == null || !ratioAxis.equals("heightRatio");
        }
    }

    /**
     * A named property with a plain value and a list of time-stamped keys.
     */
    public class Propertie implements Serializable {

        public String name;
        public String value;
        public List<Key> keys;
    }

    public class Key implements Serializable {

        public String value;
        public double time;
    }

    /**
     * A rectangle (rectX, rectY, width, height) plus a url, attached to an Element.
     */
    public class Picker implements Serializable {

        public String url;
        public int rectX;
        public int rectY;
        public int width;
        public int height;
    }

}
