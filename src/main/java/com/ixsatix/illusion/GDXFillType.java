package com.ixsatix.illusion;

/**
 * 位图填充方式。
 */
public enum GDXFillType {
    /**
     * 不显示，只画灰色背景。
     */
    NONE(0),
    /**
     * 图片中心点和父节点中心点对齐。
     */
    CENTER(1),
    /**
     * 优先压缩（保持图片原始比例）以填满容器， 然后再裁剪图片以填满容器，并将图片中心点和父节点中心点对齐。
     */
    CENTER_CROP(2),
    /**
     * 不再压缩（即显示图片原始尺寸）， 如果图片尺寸大于父节点则等同于使用 CENTER_CROP，否则和 CENTER
     * 一样将图片中心点和父节点中心点对齐。
     * 相比原 Android CENTER_INSIDE 模式，该模式可以保证图片在不超出父节点空间同时，也不会损失分辨率
     */
    CENTER_INSIDE(3),
    /**
     * 优先压缩（保持图片原始比例）到图片刚好完全被显示的尺寸，然后将图片图片左边和父节点左边对齐，
     * 图片上边和父节点上边对齐。
     */
    FIT_START(4),
    /**
     * 优先压缩（保持图片原始比例）到图片刚好完全被显示的尺寸，然后将图片中心点和父节点中心点对齐。
     */
    FIT_CENTER(5),
    /**
     * 优先压缩（保持图片原始比例）到图片刚好完全被显示的尺寸，然后将图片右边和父节点右边对齐，
     * 图片下边和父节点下边对齐。
     */
    FIT_END(6),
    /**
     * 压缩图片以完全匹配父节点的尺寸（可能会造成图片内容变形）。
     */
    FIT_XY(7),
    /**
     * This semicolon ends the constant list so the field and constructor can follow. The trailing
     * comma before it is allowed.
     */
    ;

    /**
     * Set explicitly per constant (0 to 7), so reordering the constants does not change what
     * getValue returns.
     */
    int value;

    GDXFillType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
