/*
 * Snapshot of a watermark's placement: position, size, rotation and alpha, plus the drawing canvas
 * width and height it was placed on. setWatermarkElement fills the geometry from a live element.
 * rid and the canvas size are set separately, through the constructor or their own setters.
 * Serializable lets the object be passed around as a plain value.
 */
package com.ixsatix.module.ttxs.imageedit.watermark;

import com.ixsatix.foundations.sdk.sql.base.BaseEntity;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;

import java.io.Serializable;

/**
 * 历史信息
 */
public class WatermarkHistoryInfoBean extends BaseEntity implements Serializable {
    /**
     * Set only through the constructor or setRid. setWatermarkElement leaves it untouched.
     */
    private String rid;
    private int alpha;          //透明度
    private float rotateAngle;  //旋转角度
    private float elementLeft;
    private float elementTop;
    private float elementWidth;
    private float elementHeight;
    /**
     * The canvas size is never filled by setWatermarkElement, so callers must set painterWidth and
     * painterHeight themselves.
     */
    private float painterWidth; //制图宽度
    private float painterHeight;//制图高度

    /**
     * Leaves every field at its default value: null rid and all numbers zero.
     */
    public WatermarkHistoryInfoBean() {
    }

    public WatermarkHistoryInfoBean(String rid) {
        this.rid = rid;
    }

    public int getAlpha() {
        return alpha;
    }

    public float getElementHeight() {
        return elementHeight;
    }

    public float getElementLeft() {
        return elementLeft;
    }

    public float getElementTop() {
        return elementTop;
    }

    public float getElementWidth() {
        return elementWidth;
    }

    public float getPainterHeight() {
        return painterHeight;
    }

    public float getPainterWidth() {
        return painterWidth;
    }

    public String getRid() {
        return rid;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setElementHeight(float elementHeight) {
        this.elementHeight = elementHeight;
    }

    public void setElementLeft(float elementLeft) {
        // A NaN left coordinate is stored as 0, so a bad position cannot be saved. Only left and
        // top get this guard; width and height are stored as given.
        this.elementLeft = Float.isNaN(elementLeft) ? 0 : elementLeft;
    }

    public void setElementTop(float elementTop) {
        this.elementTop = Float.isNaN(elementTop) ? 0 : elementTop;
    }

    public void setElementWidth(float elementWidth) {
        this.elementWidth = elementWidth;
    }

    public void setPainterHeight(float painterHeight) {
        this.painterHeight = painterHeight;
    }

    public void setPainterWidth(float painterWidth) {
        this.painterWidth = painterWidth;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }

    /**
     * Copies the values through the setters, so the NaN guard applies to left and top. Rotation is
     * read from the element's transform in degrees.
     */
    public void setWatermarkElement(WatermarkElementModel2 watermarkElement) {
        setElementLeft(watermarkElement.getLeft());
        setElementTop(watermarkElement.getTop());
        setElementWidth(watermarkElement.getWidth());
        setElementHeight(watermarkElement.getHeight());
        setRotateAngle(watermarkElement.getTransform().getRotationDegree());
        setAlpha(watermarkElement.getAlpha());
    }
}
