/*
 * Holds an image element's url, mask string, filter and filter type, two opacities, crop-mode
 * flag, repeat string, crop transform and natural pixel size. clone copies the object and then
 * swaps in clones of the transform and filter, so editing those on a copy leaves the source
 * untouched. All other fields are primitives or Strings and need no deep copy.
 */
package com.ixsatix.painter.core.model;

import java.io.Serializable;

public class ImageInfo implements Serializable,Cloneable {
    private String url;
    private String mask;
    private ElementFilter filter;
    /**
     * Starts at 0 when never set.
     */
    private int filterType = 0;// 滤镜类型
    /**
     * Both opacity fields start at 1 rather than Java's default of 0, so a new instance does not
     * begin at zero opacity.
     */
    private float imageOpacity = 1;
    private float opacity = 1;
    private boolean isCropMode;// 是否处于裁剪模式
    private String repeat;
    private ElementTransform transform;// 裁剪信息
    /**
     * The natural size starts at 0 until set. The fields are ints, so fractional sizes are not
     * held.
     */
    private int naturalWidth;
    private int naturalHeight;

    @Override
    public ImageInfo clone() {
        ImageInfo clone = null;
        try {
            // The shallow copy from Object.clone shares transform and filter, so they are replaced
            // below when present, and a null stays null.
            clone = (ImageInfo) super.clone();
            if (transform != null) {
                clone.transform = transform.clone();
            }
            if (filter != null) {
                clone.filter = filter.clone();
            }
        } catch (final CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return clone;
    }

    public ElementFilter getFilter() {
        return filter;
    }

    public int getFilterType() {
        return filterType;
    }

    public float getImageOpacity() {
        return imageOpacity;
    }

    public String getMask() {
        return mask;
    }

    public int getNaturalHeight() {
        return naturalHeight;
    }

    public int getNaturalWidth() {
        return naturalWidth;
    }

    public float getOpacity() {
        return opacity;
    }

    public String getRepeat() {
        return repeat;
    }

    public ElementTransform getTransform() {
        return transform;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCropMode() {
        return isCropMode;
    }

    public void setCropMode(boolean cropMode) {
        isCropMode = cropMode;
    }

    public void setFilter(ElementFilter filter) {
        this.filter = filter;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setImageOpacity(float imageOpacity) {
        this.imageOpacity = imageOpacity;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public void setNaturalHeight(int naturalHeight) {
        this.naturalHeight = naturalHeight;
    }

    public void setNaturalWidth(int naturalWidth) {
        this.naturalWidth = naturalWidth;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public void setTransform(ElementTransform transform) {
        this.transform = transform;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return toStringBuilder().append(" }").toString();
    }

    protected StringBuilder toStringBuilder() {
        // A missing filter or transform prints as an empty string rather than the text null. The
        // other object-valued fields are Strings and print as null when unset.
        return new StringBuilder()
                .append("ImageInfo").append(": { ")
                .append(" url ").append(url)
                .append(" mask ").append(mask)
                .append(" filter ").append(filter != null ? filter.toString() : "")
                .append(" filterType ").append(filterType)
                .append(" imageOpacity ").append(imageOpacity)
                .append(" opacity ").append(opacity)
                .append(" isCropMode ").append(isCropMode)
                .append(" repeat ").append(repeat)
                .append(" transform ").append(transform != null ? transform.toString() : "")
                .append(" naturalWidth ").append(naturalWidth)
                .append(" naturalHeight ").append(naturalHeight);
    }
}
