/*
 * Image fill settings held as serializable fields, plus a Bitmap loaded before rendering. repeat
 * is an Object, so a number or a string keeps its form. scaleX and scaleY start at 1. clone is a
 * field copy, so the copy shares the same Bitmap object.
 */
package com.ixsatix.gdcanvasview.effects.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 图片填充。repeat 在 JSON 中可能是数字（0-3）或字符串，tileMode 是它的字符串形式
 * （repeat、repeat-x、repeat-y、no-repeat），type 是 crop 或 fill。
 */
public class EffectImage implements Serializable, Cloneable {
    private String image;
    private String type;
    private String tileMode;
    /**
     * Callers must check whether it holds a Number or a String before using it.
     */
    private Object repeat;
    private float width;
    private float height;
    /**
     * Both scales start at 1 for an object built with new; width and height start at 0.
     */
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * 渲染前加载好的图片，不参与序列化
     */
    private transient Bitmap bitmap;

    @Override
    public EffectImage clone() {
        try {
            // Every other field is a primitive or an immutable String, so the Bitmap is the only
            // object the two copies share.
            return (EffectImage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTileMode() {
        return tileMode;
    }

    public void setTileMode(String tileMode) {
        this.tileMode = tileMode;
    }

    public Object getRepeat() {
        return repeat;
    }

    public void setRepeat(Object repeat) {
        this.repeat = repeat;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
