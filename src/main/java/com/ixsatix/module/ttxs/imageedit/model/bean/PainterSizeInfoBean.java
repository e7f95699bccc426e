/*
 * Serializable description of one canvas size option: a display name, width and height in a unit,
 * dpi, an icon or drawable, and selected/custom flags. The static factories fix the unit to cm, mm
 * or px. The getters either format the raw numbers for display or convert them to whole pixels
 * through UnitConverter with the stored dpi. dpi stays 0 until setDpi is called, and that value is
 * what the conversion receives.
 */
package com.ixsatix.module.ttxs.imageedit.model.bean;

import androidx.annotation.DrawableRes;

import com.ixsatix.module.ttxs.imageedit.module.crop.painter.panel.utils.UnitConverter;

import java.io.Serializable;

public class PainterSizeInfoBean implements Serializable {

    @DrawableRes
    private int drawable;
    private String name = "";
    private float width;
    private float height;
    private String unit = "px";
    /**
     * Kept as a string flag with default "1", not a boolean.
     */
    private String isLocal = "1";
    private boolean isSelected = false;
    private boolean isCustom = false;
    private float dpi;
    private String icon;

    /**
     * A custom entry starts with an empty name, unit "px" and zero width and height until the
     * setters fill them.
     */
    public PainterSizeInfoBean(boolean isCustom) {
        this.isCustom = isCustom;
    }

    public PainterSizeInfoBean() {
    }

    /**
     * Sets everything but dpi, icon and the flags, which keep their defaults.
     */
    public PainterSizeInfoBean(String name, float width, float height, String unit, int drawable) {
        this.name = name;
        this.width = width;
        this.height = height;
        this.unit = unit;
        this.drawable = drawable;
    }

    /**
     * The cm, mm and px factories differ only in the unit string passed to the constructor.
     */
    public static PainterSizeInfoBean createCMInfo(String name, float width, float height, int resource) {
        return new PainterSizeInfoBean(name, width, height, "cm", resource);
    }

    public static PainterSizeInfoBean createMMInfo(String name, float width, float height, int resource) {
        return new PainterSizeInfoBean(name, width, height, "mm", resource);
    }

    public static PainterSizeInfoBean createPXInfo(String name, float width, float height, int resource) {
        return new PainterSizeInfoBean(name, width, height, "px", resource);
    }

    /**
     * For px the value is cut to an int, so 1080.7 shows as "1080". Other units keep the float
     * text, so 21 cm shows as "21.0".
     */
    public String getRealHeightStr() {
        return "px".equalsIgnoreCase(unit) ? String.valueOf((int)height) : String.valueOf(height);
    }

    public String getRealWidthStr() {
        return "px".equalsIgnoreCase(unit) ? String.valueOf((int)width) : String.valueOf(width);
    }

    /**
     * The pixel result of convertToPx is cast to int, which drops the fraction instead of
     * rounding.
     */
    public int getUnitRealWidth() {
        return (int) UnitConverter.convertToPx(width, unit, dpi);
    }

    public int getUnitRealHeight() {
        return (int) UnitConverter.convertToPx(height, unit, dpi);
    }

    public float getDpi() {
        return dpi;
    }

    public void setDpi(float dpi) {
        this.dpi = dpi;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getIsLocal() {
        return isLocal;
    }

    public void setIsLocal(String isLocal) {
        this.isLocal = isLocal;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
