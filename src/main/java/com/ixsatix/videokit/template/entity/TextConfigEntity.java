/*
 * Stores text layer styling (font, size, color, alignment, tracking, rotation, height) and input
 * limits (length, lines, input type). Values are set only through Builder, which mutates a single
 * instance, except maxLine, which also has a setter after the build. Defaults are size 0, color 0,
 * align 1 and font style "Regular".
 */
package com.ixsatix.videokit.template.entity;

import java.io.Serializable;

/**
 * 文本相关配置
 */
public class TextConfigEntity implements Serializable {

    private float rotation;
    private int height;
    private float textSize;
    private float textTackingPx;

    private String fontName;
    /**
     * setFont overwrites both the name and the style, so passing a null style replaces this
     * default with null.
     */
    private String fontStyle = "Regular";
    private int textColor;
    private int textAlign;
    private int maxLength;
    private int maxLine;
    private int inputType;

    public TextConfigEntity() {
        textSize = 0;
        textColor = 0;
        // Alignment defaults to 1 rather than 0. Its meaning depends on whoever reads
        // getTextAlign.
        textAlign = 1;
    }

    public String getFontName() {
        return fontName;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public int getInputType() {
        return inputType;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMaxLine() {
        return maxLine;
    }

    public float getRotation() {
        return rotation;
    }

    public int getTextAlign() {
        return textAlign;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * This returns the height field that is set through Builder.setTextHeight.
     */
    public int getTextHeight() {
        return height;
    }

    public float getTextSize() {
        return textSize;
    }

    public float getTextTackingPx() {
        return textTackingPx;
    }

    /**
     * This is the only setter on the built object, so the line limit can still change after build.
     */
    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public static class Builder {
        private TextConfigEntity mModel;

        public Builder() {
            mModel = new TextConfigEntity();
        }

        /**
         * Each call returns the same instance, so Builder calls made after build still change the
         * object already handed out.
         */
        public TextConfigEntity build() {
            return mModel;
        }

        public Builder setFont(String fontName, String fontStyle) {
            mModel.fontName = fontName;
            mModel.fontStyle = fontStyle;
            return this;
        }

        public Builder setInputType(int type) {
            mModel.inputType = type;
            return this;
        }

        public Builder setMaxLength(int maxLength) {
            mModel.maxLength = maxLength;
            return this;
        }

        public Builder setMaxLine(int lines) {
            mModel.maxLine = lines;
            return this;
        }

        public Builder setRotation(float degrees) {
            mModel.rotation = degrees;
            return this;
        }

        public Builder setTacking(float tacking) {
            mModel.textTackingPx = tacking;
            return this;
        }

        public Builder setTextAlign(int align) {
            mModel.textAlign = align;
            return this;
        }

        public Builder setTextColor(int textColor) {
            mModel.textColor = textColor;
            return this;
        }

        public Builder setTextHeight(int height) {
            mModel.height = height;
            return this;
        }

        public Builder setTextSize(float textSize) {
            mModel.textSize = textSize;
            return this;
        }
    }
}
