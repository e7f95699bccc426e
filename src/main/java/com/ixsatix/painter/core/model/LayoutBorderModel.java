/*
 * Stores a border stroke's settings: an enable flag, type, width, an image with slice and repeat
 * mode, color, opacity, radius, gradient and shadow. Only getters and setters are present, and
 * each stores or returns references as given. Nothing here chooses between image, color or
 * gradient. It implements Serializable but not Cloneable, so any copy must be built by hand.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

/**
 * 布局编辑容器选区描边属性
 */

public class LayoutBorderModel implements Serializable {
    /**
     * Several defaults differ from Java's zero values: enabled, type image, opacity 1 and repeat
     * round. Width and radius start at 0.
     */
    private boolean enable = true; //是否可用
    private String type = "image"; //类型：如果是image代表图片
    private float width; //描边宽度
    private String image; //图片地址
    private String color; //颜色
    private float opacity = 1; //透明度
    private ImageSlice imageSlice; // 切割参数
    private String imageRepeat = "round"; //图片重复方式
    private float radius; //描边半径
    private GradientInfo gradient; // 渐变色
    private EffectShadow shadow; //描边阴影

    public String getColor() {
        return color;
    }

    public GradientInfo getGradient() {
        return gradient;
    }

    public String getImage() {
        return image;
    }

    public String getImageRepeat() {
        return imageRepeat;
    }

    public ImageSlice getImageSlice() {
        return imageSlice;
    }

    public float getOpacity() {
        return opacity;
    }

    public float getRadius() {
        return radius;
    }

    public EffectShadow getShadow() {
        return shadow;
    }

    public String getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setGradient(GradientInfo gradient) {
        this.gradient = gradient;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageRepeat(String imageRepeat) {
        this.imageRepeat = imageRepeat;
    }

    /**
     * Keeps the caller's ImageSlice itself, so later edits to that object change this border too.
     * The gradient and shadow setters share references in the same way.
     */
    public void setImageSlice(ImageSlice imageSlice) {
        this.imageSlice = imageSlice;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setShadow(EffectShadow shadow) {
        this.shadow = shadow;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(float width) {
        this.width = width;
    }
}
