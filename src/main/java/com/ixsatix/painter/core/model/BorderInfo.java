/*
 * Serializable border settings for an element, drawn with a solid color, a gradient or a sliced
 * image depending on type. The values are held in plain fields with getters and setters. clone
 * copies imageSlice and gradient so they can be edited independently, while the direction list
 * stays shared between copies.
 */
package com.ixsatix.painter.core.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class BorderInfo implements Serializable, Cloneable {
    private boolean enable;
    @BorderType
    private String type;
    private String color;
    private float width;
    private String image;
    private String imageRepeat;
    private ImageSlice imageSlice;
    private GradientInfo gradient;
    private List<Integer> direction;
    /**
     * Opacity is an int here, unlike the float opacity in BackgroundEffect.
     */
    private int opacity;

    public String getColor() {
        return color;
    }

    public List<Integer> getDirection() {
        return direction;
    }

    public boolean isEnable() {
        return enable;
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

    public String getType() {
        return type;
    }

    public float getWidth() {
        return width;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setDirection(List<Integer> direction) {
        this.direction = direction;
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

    public void setImageSlice(ImageSlice imageSlice) {
        this.imageSlice = imageSlice;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getOpacity() {
        return opacity;
    }

    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    @NonNull
    @Override
    public String toString() {
        return toStringBuilder()
                .append(" }")
                .toString();
    }

    @NonNull
    protected StringBuilder toStringBuilder() {
        // imageSlice, direction and opacity are left out of the text.
        return new StringBuilder()
                .append(BorderInfo.class.getSimpleName())
                .append(": { ")
                .append(" enable ")
                .append(enable)
                .append(" type ")
                .append(type)
                .append(" color ")
                .append(color)
                .append(" width ")
                .append(width)
                .append(" image ")
                .append(image)
                .append(" imageRepeat ")
                .append(imageRepeat)
                .append(" gradient ")
                .append(gradient != null ? gradient.toString() : "")
                ;
    }

    @Nullable
    @Override
    public BorderInfo clone() {
        BorderInfo borderInfo = null;
        try {
            // super.clone copies fields shallowly. The result is null only if it throws.
            borderInfo = (BorderInfo) super.clone();
            if (imageSlice != null) {
                borderInfo.setImageSlice(imageSlice.clone());
            }
            if (gradient != null) {
                borderInfo.setGradient(gradient.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return borderInfo;
    }
}
