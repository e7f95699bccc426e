/*
 * Holds the parameters that GDCodeBar.encodeSync reads when it draws a QR code. Values are set
 * only through the nested builder, whose build copies every field into final fields, so later
 * builder calls do not change a config that is already built. The builder does no checks: an empty
 * message is rejected only when encoding runs, and null bitmaps just skip the fill, icon or logo
 * step.
 */
package com.ixsatix.qrcode.config;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * 二维码生成参数：内容、尺寸、前景/背景色，可选的前景填充图、中心图标和 logo
 */
public class QRCodeConfig {
    private final String message;
    private final int width;
    private final int height;
    /**
     * ARGB colours: backColor fills light modules, and frontColor fills dark ones when there is no
     * frontImage.
     */
    private final int backColor;
    private final int frontColor;
    private final Bitmap frontImage;
    private final Bitmap icon;
    private final Bitmap logo;
    /**
     * A logo size of 0 or less, including the builder default of 0, makes encodeSync use the logo
     * bitmap's own size.
     */
    private final int logoWidth;
    private final int logoHeight;

    private QRCodeConfig(QRCodeConfigBuilder builder) {
        this.message = builder.message;
        this.width = builder.width;
        this.height = builder.height;
        this.backColor = builder.backColor;
        this.frontColor = builder.frontColor;
        this.frontImage = builder.frontImage;
        this.icon = builder.icon;
        this.logo = builder.logo;
        this.logoWidth = builder.logoWidth;
        this.logoHeight = builder.logoHeight;
    }

    public String getMessage() {
        return message;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBackColor() {
        return backColor;
    }

    public int getFrontColor() {
        return frontColor;
    }

    public Bitmap getFrontImage() {
        return frontImage;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public int getLogoWidth() {
        return logoWidth;
    }

    public int getLogoHeight() {
        return logoHeight;
    }

    public static class QRCodeConfigBuilder {
        private String message;
        /**
         * Default output size is 400x400 pixels, white background and black modules.
         */
        private int width = 400;
        private int height = 400;
        private int backColor = Color.WHITE;
        private int frontColor = Color.BLACK;
        private Bitmap frontImage;
        private Bitmap icon;
        private Bitmap logo;
        private int logoWidth;
        private int logoHeight;

        public QRCodeConfigBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public QRCodeConfigBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        public QRCodeConfigBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        public QRCodeConfigBuilder setBackColor(int backColor) {
            this.backColor = backColor;
            return this;
        }

        public QRCodeConfigBuilder setFrontColor(int frontColor) {
            this.frontColor = frontColor;
            return this;
        }

        public QRCodeConfigBuilder setFrontImage(Bitmap frontImage) {
            this.frontImage = frontImage;
            return this;
        }

        public QRCodeConfigBuilder setIcon(Bitmap icon) {
            this.icon = icon;
            return this;
        }

        /**
         * Pass 0 for width or height to keep that side of the logo at its own size.
         */
        public QRCodeConfigBuilder setLogo(Bitmap logo, int width, int height) {
            this.logo = logo;
            this.logoWidth = width;
            this.logoHeight = height;
            return this;
        }

        /**
         * No field is validated here; bad values surface only when encodeSync runs.
         */
        public QRCodeConfig build() {
            return new QRCodeConfig(this);
        }
    }
}
